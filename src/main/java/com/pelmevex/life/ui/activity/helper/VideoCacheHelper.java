/*
 * Returns one shared instance for the whole process; the context argument is ignored, so every
 * caller gets the same helper whatever screen asks.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

public class VideoCacheHelper extends BoardCacheHelper {

	private static final VideoCacheHelper INSTANCE = new VideoCacheHelper();

	public static VideoCacheHelper getInstance(Context context) {
		return INSTANCE;
	}
}
