// Stand-in for the outside SDK's string filling: a string resource with one argument put in at its %s.
package com.mobcent.base.forum.android.util;

import android.content.Context;

public class MCStringBundleUtil {

	public static String resolveString(int stringId, String arg, Context context) {
		return String.format(context.getString(stringId), arg);
	}
}
