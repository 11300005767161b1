// Stand-in for the outside ad SDK's ad request: no ads, so every request hands back an empty list.
package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;

import java.util.ArrayList;
import java.util.List;

public class MCRequestDataManager {

	/** Hands an empty ad list to memory on the main thread (callers ask from worker threads). */
	public static void getAdData(Context context, String tag, boolean isRefresh,
			List<Integer> positions, MCAdHelper adHelper, Object extra,
			final MCUIRequestDataMemory memory) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				memory.saveAdToMemory(new ArrayList<AdModel>());
			}
		});
	}
}
