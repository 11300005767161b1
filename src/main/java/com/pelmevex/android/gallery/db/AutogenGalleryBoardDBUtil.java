/*
 * Binds BaseBoardDBUtil to the "gallery" type, so it reads, replaces and deletes only the gallery
 * row of board_cache.
 */
package com.pelmevex.android.gallery.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached gallery boards. */
public class AutogenGalleryBoardDBUtil extends BaseBoardDBUtil {

	private AutogenGalleryBoardDBUtil(Context context) {
		super(context, "gallery");
	}

	/** A light object over the one shared database helper. */
	public static AutogenGalleryBoardDBUtil getInstance(Context context) {
		return new AutogenGalleryBoardDBUtil(context);
	}
}
