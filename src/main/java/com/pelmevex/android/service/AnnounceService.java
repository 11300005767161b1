/*
 * Contract for a board's announcements: a paged topic list served from cache or network, and the
 * board record. initCacheDB sets the board and page size and must come before getAnnounceList.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.List;

public interface AnnounceService {

	void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh);

	/** The next page; an error is a list whose first model carries the error code. */
	List<InfoTopicModel> getAnnounceList();

	boolean getAnnounceByLocal();

	String getRefreshDate();

	ForumModel getAnnounceBoardByLocal();

	ForumModel getAnnounceBoardByNet(int type);
}
