/*
 * Binds BaseListDBUtil to the "gallery" type, so its page cache and item count cover only the
 * gallery rows of list_cache, keyed by board and page.
 */
package com.pelmevex.android.gallery.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseListDBUtil;

/** The cached gallery list pages. */
public class AutogenGalleryListDBUtil extends BaseListDBUtil {

	private AutogenGalleryListDBUtil(Context context) {
		super(context, "gallery");
	}

	/** A light object over the one shared database helper. */
	public static AutogenGalleryListDBUtil getInstance(Context context) {
		return new AutogenGalleryListDBUtil(context);
	}
}
