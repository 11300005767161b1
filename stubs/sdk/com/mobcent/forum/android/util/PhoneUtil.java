// Stand-in for the outside forum SDK's phone utility: display size in pixels and density.
package com.mobcent.forum.android.util;

import android.content.Context;

public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
