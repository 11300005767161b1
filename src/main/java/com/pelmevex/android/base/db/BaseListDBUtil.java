/*
 * Caches one JSON string per (type, board, page) in list_cache, along with that page's item count.
 * saveList writes; getList and getLists read by page through the shared query; getListCount sums
 * the counts; the cleanList variants delete. The type is fixed by the subclass, so each util sees
 * only its own rows.
 */
package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The JSON of each list page loaded from the network, per type, board and page. */
public class BaseListDBUtil {

	protected CacheDBOpenHelper helper;
	protected String type;

	protected BaseListDBUtil(Context context, String type) {
		this.helper = CacheDBOpenHelper.getInstance(context);
		this.type = type;
	}

	/** count: the items on that page. */
	public void saveList(long boardId, int page, int count, String json) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("board_id", boardId);
		values.put("page", page);
		values.put("count", count);
		values.put("json", json);
		// replace on the key (type, board_id, page) overwrites a page that is saved again, so its
		// count is never added twice.
		helper.getWritableDatabase().replace(CacheDBOpenHelper.TABLE_LIST, null, values);
	}

	/** That page's JSON, null when it is not cached. */
	public String getList(long boardId, int page) {
		List<String> pages = query("page = ?", String.valueOf(page), boardId);
		return pages.isEmpty() ? null : pages.get(0);
	}

	/** The JSON of the cached pages 1 to page, in page order. */
	public List<String> getLists(long boardId, int page) {
		// Pages missing from the cache are skipped, not filled in. With pages 1 and 3 cached,
		// getLists(board, 3) returns two strings.
		return query("page <= ?", String.valueOf(page), boardId);
	}

	private List<String> query(String pageSelection, String pageArg, long boardId) {
		List<String> pages = new ArrayList<String>();
		// Sorting by the page column gives ascending page order. pageSelection is always one of
		// the two fixed strings passed by getList and getLists.
		Cursor cursor = helper.getReadableDatabase().query(CacheDBOpenHelper.TABLE_LIST, new String[] { "json" },
				"type = ? AND board_id = ? AND " + pageSelection, new String[] { type, String.valueOf(boardId), pageArg },
				null, null, "page");
		try {
			while (cursor.moveToNext()) {
				pages.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return pages;
	}

	/** The items cached for the board, over all its pages. */
	public int getListCount(long boardId) {
		// For example, pages of 20, 20 and 7 items give 47. SUM over no rows still returns one
		// row, holding NULL.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT SUM(count) FROM " + CacheDBOpenHelper.TABLE_LIST
				+ " WHERE type = ? AND board_id = ?", new String[] { type, String.valueOf(boardId) });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void cleanList(long boardId) {
		// Leaves list_state untouched, unlike cleanList().
		helper.getWritableDatabase().delete(CacheDBOpenHelper.TABLE_LIST, "type = ? AND board_id = ?",
				new String[] { type, String.valueOf(boardId) });
	}

	/** Every board's pages of this type; their saved list pages go back to 0 (row positions stay). */
	public void cleanList() {
		helper.getWritableDatabase().delete(CacheDBOpenHelper.TABLE_LIST, "type = ?", new String[] { type });
		ContentValues values = new ContentValues();
		values.put("list_page", 0);
		helper.getWritableDatabase().update(CacheDBOpenHelper.TABLE_LIST_STATE, values, "type = ?",
				new String[] { type });
	}
}
