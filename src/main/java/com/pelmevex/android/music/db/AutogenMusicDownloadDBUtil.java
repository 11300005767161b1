/*
 * Tracks music downloads in music_down, one row per topic id. saveMusicDownList records or
 * restarts a track; the two update methods change its byte count or its status; getMusicDownModel
 * reads both back; getMusicDownUnCompleteList asks whether any track is unfinished. Updates only
 * change existing rows, so a track must be saved first.
 */
package com.pelmevex.android.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelmevex.android.base.db.CacheDBOpenHelper;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;

/** The music downloads: one row per track, with the bytes written so far and the status (1 = complete). */
public class AutogenMusicDownloadDBUtil {

	/**
	 * The only status the code treats as done. saveMusicDownList starts every track at 0.
	 */
	private static final int STATUS_COMPLETE = 1;

	private CacheDBOpenHelper helper;

	private AutogenMusicDownloadDBUtil(Context context) {
		helper = CacheDBOpenHelper.getInstance(context);
	}

	/** A light object over the one shared database helper. */
	public static AutogenMusicDownloadDBUtil getInstance(Context context) {
		return new AutogenMusicDownloadDBUtil(context);
	}

	/** Records the track (status 0, nothing written); false when it could not be stored. */
	public boolean saveMusicDownList(MusicModel music) {
		ContentValues values = new ContentValues();
		values.put("topic_id", music.getTopicId());
		values.put("down_size", 0);
		values.put("status", 0);
		// replace on the topic_id key restarts a track that is saved again at 0 bytes and status
		// 0. replace returns -1 on failure, hence the check.
		return helper.getWritableDatabase().replace(CacheDBOpenHelper.TABLE_MUSIC_DOWN, null, values) != -1;
	}

	/** null when the track was never recorded. */
	public MusicDownModel getMusicDownModel(long topicId) {
		Cursor cursor = helper.getReadableDatabase().query(CacheDBOpenHelper.TABLE_MUSIC_DOWN,
				new String[] { "down_size", "status" },
				"topic_id = ?", new String[] { String.valueOf(topicId) }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				// With no row for the topic id, the result is null, not a model of zeros.
				return null;
			}
			MusicDownModel model = new MusicDownModel();
			model.setDownSize(cursor.getLong(0));
			model.setStatus(cursor.getInt(1));
			return model;
		} finally {
			cursor.close();
		}
	}

	public boolean updateMusicSize(long topicId, long downSize) {
		return update(topicId, "down_size", downSize);
	}

	public boolean updateMusicStatus(long topicId, int status) {
		return update(topicId, "status", status);
	}

	private boolean update(long topicId, String column, long value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Returns false when no row has that topic id, and no row is created.
		return helper.getWritableDatabase().update(CacheDBOpenHelper.TABLE_MUSIC_DOWN, values, "topic_id = ?",
				new String[] { String.valueOf(topicId) }) > 0;
	}

	/** Whether some recorded download is not complete. */
	public boolean getMusicDownUnCompleteList() {
		// status != 1 covers 0 and every other value. The limit of "1" stops at the first match,
		// which is enough for a yes or no.
		Cursor cursor = helper.getReadableDatabase().query(CacheDBOpenHelper.TABLE_MUSIC_DOWN,
				new String[] { "topic_id" }, "status != ?", new String[] { String.valueOf(STATUS_COMPLETE) },
				null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
