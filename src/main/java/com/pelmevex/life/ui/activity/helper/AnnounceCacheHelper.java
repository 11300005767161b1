/*
 * The announce type's own board holder; every getInstance call returns the same object, whatever
 * the context.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

public class AnnounceCacheHelper extends BoardCacheHelper {

	private static final AnnounceCacheHelper INSTANCE = new AnnounceCacheHelper();

	public static AnnounceCacheHelper getInstance(Context context) {
		return INSTANCE;
	}
}
