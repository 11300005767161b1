// Stand-in for the outside ad SDK's ad receiver check. No ads: nothing to check.
package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;

public class MCAdExhibitionHelper {

	public static void checkReceiver(Context context) {
	}
}
