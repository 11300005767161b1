/*
 * Two calls to the content server: one fetches a board's page of pictures, and the other uploads
 * picture bytes as a POST body, with board, user, text and file name in the query.
 */
package com.pelmevex.android.api;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;

/** Gallery lists and picture uploads. */
public class GalleryRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getGalleryList(Context context, long boardId, int page, int pageSize) {
		return doGet(context, "gallery/list", "boardId", boardId, "page", page, "pageSize", pageSize);
	}

	/** POST of the picture's bytes, by the signed-in user. */
	public static String publishGallery(Context context, long boardId, String content, String fileName, byte[] picture) {
		// A null picture makes request fall back to a GET.
		return doPost(context, "gallery/upload", picture, "boardId", boardId, "userId",
				SharedPreferencesDB.getInstance(context).getUserId(), "content", content, "fileName", fileName);
	}
}
