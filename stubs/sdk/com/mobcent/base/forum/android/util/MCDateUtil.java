// Stand-in for the outside SDK's date text: a time in ms as a readable local date and time.
package com.mobcent.base.forum.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MCDateUtil {

	/** E.g. 1700000000000 gives "2023-11-14 22:13" (in UTC). */
	public static String convertTime(Context context, long time, MCResource resource) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
