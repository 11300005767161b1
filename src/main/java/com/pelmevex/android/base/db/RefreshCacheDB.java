/*
 * Reads and writes the refresh_time column of list_state per type and board, through the same
 * shared helper as ContentCacheDB. The time is whatever the caller passes, since nothing here
 * reads a clock.
 */
package com.pelmevex.android.base.db;

import android.content.Context;

/** When each list (type and board) was last loaded from the network. */
public class RefreshCacheDB {

	private static RefreshCacheDB instance;

	private CacheDBOpenHelper helper;

	private RefreshCacheDB(Context context) {
		helper = CacheDBOpenHelper.getInstance(context);
	}

	public static synchronized RefreshCacheDB getInstance(Context context) {
		if (instance == null || instance.helper != CacheDBOpenHelper.getInstance(context)) {
			instance = new RefreshCacheDB(context);
		}
		return instance;
	}

	public void setRefreshTime(String type, long boardId, long time) {
		// The row is created on the first set, and the other state columns keep their values.
		helper.setListState(type, boardId, "refresh_time", time);
	}

	/** Milliseconds, 0 when never loaded. */
	public long getRefreshTime(String type, long boardId) {
		return helper.getListState(type, boardId, "refresh_time");
	}
}
