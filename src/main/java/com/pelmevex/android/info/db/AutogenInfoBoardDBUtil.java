/*
 * Binds BaseBoardDBUtil to the "info" type, so it reads and replaces only the info row of
 * board_cache.
 */
package com.pelmevex.android.info.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached info boards. */
public class AutogenInfoBoardDBUtil extends BaseBoardDBUtil {

	private AutogenInfoBoardDBUtil(Context context) {
		super(context, "info");
	}

	/** A light object over the one shared database helper. */
	public static AutogenInfoBoardDBUtil getInstance(Context context) {
		return new AutogenInfoBoardDBUtil(context);
	}
}
