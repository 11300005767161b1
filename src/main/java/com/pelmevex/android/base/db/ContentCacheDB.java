/*
 * Stores per-list state in list_state through the shared helper: the page reached (list_page), the
 * first row shown (list_item) and a local flag (list_local). Each setter creates the row when
 * needed and changes only its own column. Each getter returns 0 or false for a list never seen.
 * The class also remembers the last user id in cache_user and can reset all list state at once.
 */
package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Where each list (type and board) was left: the page reached, the row shown first, and whether
 * its pages were read from the local cache.
 */
public class ContentCacheDB {

	private static ContentCacheDB instance;

	private CacheDBOpenHelper helper;

	private ContentCacheDB(Context context) {
		helper = CacheDBOpenHelper.getInstance(context);
	}

	public static synchronized ContentCacheDB getInstance(Context context) {
		// Rebuilt when the helper has been replaced for another application context, so it never
		// writes through an old helper.
		if (instance == null || instance.helper != CacheDBOpenHelper.getInstance(context)) {
			instance = new ContentCacheDB(context);
		}
		return instance;
	}

	public void setListPage(String type, long boardId, int page) {
		helper.setListState(type, boardId, "list_page", page);
	}

	public int getListPage(String type, long boardId) {
		return (int) helper.getListState(type, boardId, "list_page");
	}

	public void setListItem(String type, long boardId, int position) {
		helper.setListState(type, boardId, "list_item", position);
	}

	public int getListPosition(String type, long boardId) {
		return (int) helper.getListState(type, boardId, "list_item");
	}

	/** Whether the list's pages come from the local cache (read back with getListReq). */
	public void setListLocal(String type, long boardId, boolean isLocal) {
		helper.setListState(type, boardId, "list_local", isLocal ? 1 : 0);
	}

	public boolean getListReq(String type, long boardId) {
		// Only a stored 1 counts as local. A missing row reads 0, which gives false.
		return helper.getListState(type, boardId, "list_local") == 1;
	}

	/** True when userId differs from the id seen last time; the new id is then kept. */
	public synchronized boolean isChangeUser(long userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(CacheDBOpenHelper.TABLE_USER, new String[] { "user_id" }, null, null, null, null, null);
		Long lastUserId;
		try {
			// null when cache_user is empty, as on the first call ever, which then returns true.
			lastUserId = cursor.moveToFirst() ? cursor.getLong(0) : null;
		} finally {
			cursor.close();
		}
		// null is checked first, then the boxed id is unboxed for the compare.
		if (lastUserId != null && lastUserId == userId) {
			return false;
		}
		// Deleting before the insert keeps cache_user at one row.
		db.delete(CacheDBOpenHelper.TABLE_USER, null, null);
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		db.insert(CacheDBOpenHelper.TABLE_USER, null, values);
		return true;
	}

	/** Forgets every list's page, position and local flag (refresh times stay). */
	public void resetCache() {
		ContentValues values = new ContentValues();
		values.put("list_page", 0);
		values.put("list_item", 0);
		values.put("list_local", 0);
		// There is no WHERE clause, so every type and every board is reset.
		helper.getWritableDatabase().update(CacheDBOpenHelper.TABLE_LIST_STATE, values, null, null);
	}
}
