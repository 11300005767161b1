/*
 * Wraps the shared list cache for music. Every call goes straight to BaseListDBUtil under the
 * "music" name, so music pages sit beside other sections' lists without mixing. Each getInstance
 * call builds a new wrapper, and no state is held here beyond what the base class keeps.
 */
package com.pelmevex.android.music.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseListDBUtil;

import java.util.List;

/** The cached music list pages. */
public class AutogenMusicListDBUtil extends BaseListDBUtil {

	private AutogenMusicListDBUtil(Context context) {
		super(context, "music");
	}

	/** A light object over the one shared database helper. */
	public static AutogenMusicListDBUtil getInstance(Context context) {
		return new AutogenMusicListDBUtil(context);
	}

	public void saveMusicList(long boardId, int page, int count, String json) {
		saveList(boardId, page, count, json);
	}

	public String getMusicList(long boardId, int page) {
		return getList(boardId, page);
	}

	public List<String> getMusicLists(long boardId, int page) {
		return getLists(boardId, page);
	}

	public int getMusicListCount(long boardId) {
		return getListCount(boardId);
	}

	public void cleanMusicList(long boardId) {
		cleanList(boardId);
	}

	public void cleanMusicList() {
		cleanList();
	}
}
