/*
 * Contract for a board's article topics: a paged list from cache or network, one topic's posts,
 * recommended topics and the board record. saveCacheDB takes a list position and getCacheDB
 * returns an int, so a screen can resume where it was.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.List;

public interface InfoService {

	void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh);

	void saveCacheDB(int position);

	int getCacheDB();

	/** The next page; an error is a list whose first model carries the error code. */
	List<InfoTopicModel> getInfoTopicList();

	InfoPostModel getInfoPostList(long boardId, long topicId);

	ForumModel getInfoBoardByLocal();

	ForumModel getInfoBoardByNet(int type);

	List<InfoTopicModel> getInfoRecommendByNet(long boardCategoryId, long boardId, int page, int pagesize, int type);

	boolean getInfoByLocal();

	String getRefreshDate();
}
