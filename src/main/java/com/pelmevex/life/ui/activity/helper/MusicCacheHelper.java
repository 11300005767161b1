/*
 * The music type's single board holder; getInstance ignores the context and returns the one
 * object.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

public class MusicCacheHelper extends BoardCacheHelper {

	private static final MusicCacheHelper INSTANCE = new MusicCacheHelper();

	public static MusicCacheHelper getInstance(Context context) {
		return INSTANCE;
	}
}
