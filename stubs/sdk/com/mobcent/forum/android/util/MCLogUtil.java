// Stand-in for the outside forum SDK's logger: writes to android.util.Log.
package com.mobcent.forum.android.util;

import android.util.Log;

public class MCLogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
