// Stand-in for the outside ad SDK's ad display: no ads, so the ad boxes stay empty.
package com.mobcent.ad.android.ui.activity.helper;

import android.view.LayoutInflater;
import android.view.View;

import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.model.AdModel;

import java.util.List;

public class MCExhibitionManager {

	public static void showAd(String tag, View adBox, int position, LayoutInflater inflater,
			List<AdModel> adList, String style, MCAdHelper adHelper) {
	}

	public static void show2Ad(String tag, View headBox, View bottomBox,
			AdExhibitionModel exhibition) {
	}
}
