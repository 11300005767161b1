/*
 * Contract for a board's picture gallery: a paged list from cache or network, the board record,
 * and picture uploads. Call initCacheDB before paging; saveCacheDB records the page reached so a
 * later non-refresh load resumes from it.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.List;

public interface GalleryService {

	void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh);

	/** Keeps the page reached for the current board. */
	void saveCacheDB();

	/** The next page; an error is a list whose first model carries the error code. */
	List<GalleryModel> getGalleryList();

	boolean getGalleryByLocal();

	String getRefreshDate();

	ForumModel getGalleryBoardByLocal();

	ForumModel getGalleryBoardByNet(int type);

	/** Uploads the picture at picPath: null on success, else the error code. */
	String publishGallery(long boardId, String content, String picPath);
}
