/*
 * The info type's single board holder; getInstance ignores the context it gets.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

public class InfoCacheHelper extends BoardCacheHelper {

	private static final InfoCacheHelper INSTANCE = new InfoCacheHelper();

	public static InfoCacheHelper getInstance(Context context) {
		return INSTANCE;
	}
}
