/*
 * The gallery type's single board holder, separate from the other types' lists.
 */
package com.pelmevex.life.ui.activity.helper;

public class GalleryCacheHelper extends BoardCacheHelper {

	private static final GalleryCacheHelper INSTANCE = new GalleryCacheHelper();

	public static GalleryCacheHelper getInstance() {
		return INSTANCE;
	}
}
