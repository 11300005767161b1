/*
 * Binds BaseBoardDBUtil to the "music" type, so it reads and replaces only the music row of
 * board_cache.
 */
package com.pelmevex.android.music.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached music boards. */
public class AutogenMusicBoardDBUtil extends BaseBoardDBUtil {

	private AutogenMusicBoardDBUtil(Context context) {
		super(context, "music");
	}

	/** A light object over the one shared database helper. */
	public static AutogenMusicBoardDBUtil getInstance(Context context) {
		return new AutogenMusicBoardDBUtil(context);
	}
}
