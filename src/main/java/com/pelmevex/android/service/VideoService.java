/*
 * Contract for a board's videos: a paged list from cache or network, a saved list position, and
 * the board record.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.video.model.VideoModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.List;

public interface VideoService {

	/**
	 * Takes no category id, unlike the other list services.
	 */
	void initCacheDB(long boardId, int pageSize, boolean isRefresh);

	void saveCacheDB(int position);

	int getCacheDB();

	/** The next page; an error is a list whose first model carries the error code. */
	List<VideoModel> getVideoList();

	boolean getVideoByLocal();

	String getRefreshDate();

	ForumModel getVideoBoardByLocal();

	ForumModel getVideoBoardByNet(int type);
}
