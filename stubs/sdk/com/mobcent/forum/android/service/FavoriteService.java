// Stand-in for the outside forum SDK's favourite service.
package com.mobcent.forum.android.service;

public interface FavoriteService {
	/** null on success, else the error code. */
	String addFavoriteTopic(long topicId, long boardId);

	/** null on success, else the error code. */
	String delFavoriteTopic(long topicId, long boardId);
}
