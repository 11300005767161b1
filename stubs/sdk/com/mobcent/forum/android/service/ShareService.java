// Stand-in for the outside forum SDK's share service.
package com.mobcent.forum.android.service;

public interface ShareService {
	/** null on success, else the error code. */
	String addShareNum(long boardId, long topicId);
}
