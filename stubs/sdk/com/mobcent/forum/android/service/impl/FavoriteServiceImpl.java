// Stand-in for the outside forum SDK's favourite service: forum/favor/add and forum/favor/del on the
// content server replacement, as the signed-in user.
package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.ForumHttpHelper;

public class FavoriteServiceImpl implements FavoriteService {
	private final Context context;

	public FavoriteServiceImpl(Context context) {
		this.context = context;
	}

	public String addFavoriteTopic(long topicId, long boardId) {
		return favor("forum/favor/add", topicId, boardId);
	}

	public String delFavoriteTopic(long topicId, long boardId) {
		return favor("forum/favor/del", topicId, boardId);
	}

	private String favor(String path, long topicId, long boardId) {
		long userId = SharedPreferencesDB.getInstance(context).getUserId();
		return BaseJsonHelper.formJsonRS(ForumHttpHelper.get(context, path, "boardId", boardId, "topicId",
				topicId, "userId", userId));
	}
}
