// Stand-in for the outside forum SDK's date utility.
package com.mobcent.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The time as yyyy-MM-dd HH:mm. */
	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
