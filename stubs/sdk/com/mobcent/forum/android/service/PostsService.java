// Stand-in for the outside forum SDK's posts service (a topic's replies, replying).
package com.mobcent.forum.android.service;

import com.mobcent.forum.android.model.PostsModel;

import java.util.List;

public interface PostsService {
	String createPublishTopicJson(String text, String splitChar, String tagImg);

	List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

	String replyTopic(long boardId, long topicId, String rContent, String rTitle, long toReplyId,
			boolean isQuote, long repliedUserId);
}
