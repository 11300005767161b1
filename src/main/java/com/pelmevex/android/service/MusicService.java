/*
 * Contract for a board's music: a paged track list from cache or network, a track's detail, the
 * board record, and a download record per topic whose byte count and status can be updated.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.List;

public interface MusicService {

	void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh);

	void saveCacheDB(int position);

	int getCacheDB();

	/** The next page; an error is a list whose first model carries the error code. */
	List<MusicModel> getMusicList();

	/**
	 * The detail is where album and content are filled.
	 */
	MusicModel getMusicDetail(long boardId, long topicId);

	ForumModel getMusicBoardByLocal();

	ForumModel getMusicBoardByNet(int type);

	boolean saveMusicDownModel(MusicModel topicModel);

	MusicDownModel getMusicDownModel(long topicId);

	boolean udpateMusicDownModelBySize(long topicId, long downSize);

	boolean updateMusicDownModelByStatus(long topicId, int type);

	boolean getMusicByLocal();

	String getRefreshDate();
}
