/*
 * Keeps at most one JSON string per type in board_cache, because type is that table's primary key,
 * and each subclass fixes the type. Reads give null on a miss, and writes replace the old row.
 */
package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** One cached JSON answer per type (the boards of a content type, or the weather). */
public class BaseBoardDBUtil {

	protected CacheDBOpenHelper helper;
	protected String type;

	protected BaseBoardDBUtil(Context context, String type) {
		this.helper = CacheDBOpenHelper.getInstance(context);
		this.type = type;
	}

	/** The cached JSON, null when there is none. */
	public String getBoardJsonString() {
		Cursor cursor = helper.getReadableDatabase().query(CacheDBOpenHelper.TABLE_BOARD, new String[] { "json" },
				"type = ?", new String[] { type }, null, null, null);
		try {
			// moveToFirst fails when there is no row, which gives null. The cursor is closed
			// either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void delteBoardList() {
		// Removes the one row of this type, and other types keep theirs.
		helper.getWritableDatabase().delete(CacheDBOpenHelper.TABLE_BOARD, "type = ?", new String[] { type });
	}

	public void updateBoardJsonString(String json) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("json", json);
		// replace deletes any row with the same type and inserts this one, so a second save
		// overwrites the first.
		helper.getWritableDatabase().replace(CacheDBOpenHelper.TABLE_BOARD, null, values);
	}
}
