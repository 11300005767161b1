/*
 * Thin wrappers that map each content read to a server path and query, and hand back the raw
 * answer, or null on failure.
 */
package com.pelmevex.android.api;

import android.content.Context;

/** Boards, info topics, info posts, recommended topics and announce topics. */
public class InfoRestfulApiRequester extends BaseRestfulApiRequester {

	/** type: 2 gallery, 3 info, 4 music, 5 video, 6 announce. */
	public static String getBoards(Context context, int type) {
		return doGet(context, "boards", "type", type);
	}

	/** boardId 0: every info board. isInitData changes nothing in the request. */
	public static String getInfoTopicList(Context context, long boardId, int page, int pageSize, long categoryId,
			boolean isInitData) {
		// categoryId is sent as given, 0 included, after boardId, page and pageSize.
		return doGet(context, "info/topics", "boardId", boardId, "page", page, "pageSize", pageSize, "categoryId",
				categoryId);
	}

	public static String getInfoPostList(Context context, long boardId, long topicId) {
		return doGet(context, "info/post", "boardId", boardId, "topicId", topicId);
	}

	/**
	 * Both categoryId and type reach the server here, unlike getMusicList, whose categoryId is
	 * never sent.
	 */
	public static String getRecommendList(Context context, long categoryId, int page, int pageSize, int type) {
		return doGet(context, "info/recommend", "categoryId", categoryId, "page", page, "pageSize", pageSize, "type",
				type);
	}

	/**
	 * Uses the same board and paging query as video/list and gallery/list, but on the path
	 * announce/list.
	 */
	public static String getAnnounceList(Context context, long boardId, int page, int pageSize) {
		return doGet(context, "announce/list", "boardId", boardId, "page", page, "pageSize", pageSize);
	}
}
