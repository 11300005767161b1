// Stand-in for the outside ad SDK's per-screen ad helper. No ads, so it holds nothing.
package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;

public class MCAdHelper {

	public MCAdHelper(Context context) {
	}
}
