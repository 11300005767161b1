/*
 * Asks the content server for one page of a board's videos, returning the raw answer, or null when
 * the request fails.
 */
package com.pelmevex.android.api;

import android.content.Context;

/** Video lists. */
public class VideoRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getVideoList(Context context, long boardId, int page, int pageSize) {
		return doGet(context, "video/list", "boardId", boardId, "page", page, "pageSize", pageSize);
	}
}
