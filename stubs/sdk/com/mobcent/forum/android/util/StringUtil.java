// Stand-in for the outside forum SDK's string utility.
package com.mobcent.forum.android.util;

public class StringUtil {

	/** True for null and for text that is only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
