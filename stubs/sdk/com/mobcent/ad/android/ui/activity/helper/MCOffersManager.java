// Stand-in for the outside ad SDK's offers (app wall) manager. No ads: nothing is ever loaded.
package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;

public class MCOffersManager {

	public static void initAd(Context context, String appKey) {
	}

	public static void checkAd(Context context) {
	}

	/** No offers are ever loaded. */
	public static boolean checkLoadStatus(Context context) {
		return false;
	}

	public static void resetAd(Context context, String appKey) {
	}

	public static void resetMemory(Context context, String tag) {
	}

	public static void unExitApp(Context context) {
	}
}
