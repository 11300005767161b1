/*
 * One SQLite file holds every table the db classes use. All of them share this helper through
 * getInstance, which rebuilds it only when the application context changes. list_state is reached
 * only through setListState and getListState, which ContentCacheDB and RefreshCacheDB wrap with
 * fixed column names. The tables are created on first open, at version 1. The board and list JSON
 * tables are keyed so that saving again replaces a row.
 */
package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's cache database: list state per type and board (page, position, local flag, refresh
 * time), board JSON per type, list page JSON per type, board and page, and the music downloads.
 */
public class CacheDBOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_LIST_STATE = "list_state";
	public static final String TABLE_BOARD = "board_cache";
	public static final String TABLE_LIST = "list_cache";
	public static final String TABLE_MUSIC_DOWN = "music_down";
	public static final String TABLE_USER = "cache_user";

	/**
	 * Replaced, not cleared, when getInstance sees another application context.
	 */
	private static CacheDBOpenHelper instance;

	private Context appContext;

	private CacheDBOpenHelper(Context appContext) {
		super(appContext, "pelmevex_cache.db", null, 1);
		this.appContext = appContext;
	}

	/** One helper per application (a new application, as in each test run, gets its own). */
	public static synchronized CacheDBOpenHelper getInstance(Context context) {
		// Falls back to the given context when it has no application context.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// An identity check: the same application object reuses the same helper.
		if (instance == null || instance.appContext != app) {
			instance = new CacheDBOpenHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every state column defaults to 0, which is also what getListState returns for a missing
		// row, so "never set" and 0 look the same.
		db.execSQL("CREATE TABLE " + TABLE_LIST_STATE + " (type TEXT, board_id INTEGER, list_page INTEGER DEFAULT 0,"
				+ " list_item INTEGER DEFAULT 0, list_local INTEGER DEFAULT 0, refresh_time INTEGER DEFAULT 0,"
				+ " PRIMARY KEY (type, board_id))");
		db.execSQL("CREATE TABLE " + TABLE_BOARD + " (type TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_LIST + " (type TEXT, board_id INTEGER, page INTEGER, count INTEGER,"
				+ " json TEXT, PRIMARY KEY (type, board_id, page))");
		db.execSQL("CREATE TABLE " + TABLE_MUSIC_DOWN + " (topic_id INTEGER PRIMARY KEY,"
				+ " down_size INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
		// Has no key. ContentCacheDB.isChangeUser keeps it to one row by deleting before each
		// insert.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Sets one column of the list state row of (type, boardId); column is one of this class's own names. */
	synchronized void setListState(String type, long boardId, String column, long value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues key = new ContentValues();
		key.put("type", type);
		key.put("board_id", boardId);
		// Creates the row with all defaults if it is absent and leaves an existing row as it is,
		// so the update below changes just one column and keeps the others.
		db.insertWithOnConflict(TABLE_LIST_STATE, null, key, SQLiteDatabase.CONFLICT_IGNORE);
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update(TABLE_LIST_STATE, values, "type = ? AND board_id = ?", new String[] { type, String.valueOf(boardId) });
	}

	/** The column of the list state row of (type, boardId), 0 when there is none. */
	long getListState(String type, long boardId, String column) {
		Cursor cursor = getReadableDatabase().query(TABLE_LIST_STATE, new String[] { column },
				"type = ? AND board_id = ?", new String[] { type, String.valueOf(boardId) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
