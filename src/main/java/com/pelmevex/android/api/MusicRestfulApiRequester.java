/*
 * Fetches a board's music page and one track's details. Both add the signed-in user's id to the
 * query, read from the SharedPreferencesDB of another package.
 */
package com.pelmevex.android.api;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;

/** Music lists and track details, for the signed-in user (favors_sign follows that user). */
public class MusicRestfulApiRequester extends BaseRestfulApiRequester {

	/** categoryId and isInitData change nothing in the request. */
	public static String getMusicList(Context context, long boardId, int page, int pageSize, long categoryId,
			boolean isInitData) {
		// The query holds only boardId, page, pageSize and userId.
		return doGet(context, "music/list", "boardId", boardId, "page", page, "pageSize", pageSize, "userId",
				SharedPreferencesDB.getInstance(context).getUserId());
	}

	public static String getMusicDetail(Context context, long boardId, long topicId) {
		// topicId picks the track, and userId goes along as it does on the list.
		return doGet(context, "music/detail", "boardId", boardId, "topicId", topicId, "userId",
				SharedPreferencesDB.getInstance(context).getUserId());
	}
}
