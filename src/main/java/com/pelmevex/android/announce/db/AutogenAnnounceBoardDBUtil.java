/*
 * Binds BaseBoardDBUtil to the "announce" type, so reads, writes and deletes touch only that
 * type's single row in board_cache.
 */
package com.pelmevex.android.announce.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached announce boards. */
public class AutogenAnnounceBoardDBUtil extends BaseBoardDBUtil {

	private AutogenAnnounceBoardDBUtil(Context context) {
		// The type is fixed for the object's life, and the base class has no setter for it.
		super(context, "announce");
	}

	/** A light object over the one shared database helper. */
	public static AutogenAnnounceBoardDBUtil getInstance(Context context) {
		return new AutogenAnnounceBoardDBUtil(context);
	}
}
