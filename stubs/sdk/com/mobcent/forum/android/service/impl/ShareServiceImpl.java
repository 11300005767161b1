// Stand-in for the outside forum SDK's share service: raises a topic's share count (forum/share).
package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.ForumHttpHelper;

public class ShareServiceImpl implements ShareService {
	private final Context context;

	public ShareServiceImpl(Context context) {
		this.context = context;
	}

	public String addShareNum(long boardId, long topicId) {
		return BaseJsonHelper.formJsonRS(ForumHttpHelper.get(context, "forum/share", "boardId", boardId,
				"topicId", topicId));
	}
}
