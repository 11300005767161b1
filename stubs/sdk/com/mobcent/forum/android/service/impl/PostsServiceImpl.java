// Stand-in for the outside forum SDK's posts service: a topic's replies (forum/replies) and replying
// (forum/reply) on the content server replacement. Reply text travels as a small JSON array
// [{"type":0,"infor":text}] made by createPublishTopicJson and is decoded back when read.
package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.ForumHttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PostsServiceImpl implements PostsService {
	private final Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	/** The text as one text part; splitChar and tagImg (picture markers) are not needed for plain text. */
	public String createPublishTopicJson(String text, String splitChar, String tagImg) {
		try {
			JSONObject part = new JSONObject();
			part.put("type", 0);
			part.put("infor", text);
			return new JSONArray().put(part).toString();
		} catch (JSONException e) {
			return text;
		}
	}

	/** The text parts of what createPublishTopicJson made; other content as it is. */
	private static String readContent(String content) {
		try {
			JSONArray parts = new JSONArray(content);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < parts.length(); i++) {
				text.append(parts.getJSONObject(i).optString("infor"));
			}
			return text.toString();
		} catch (JSONException e) {
			return content;
		}
	}

	/**
	 * First the topic entry (postType 1, totalNum = the reply count), then the page's replies newest
	 * first (postType 2). On failure one entry holding the error code.
	 */
	public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
		String json = ForumHttpHelper.get(context, "forum/replies", "boardId", boardId, "topicId", topicId,
				"page", page, "pageSize", pageSize);
		List<PostsModel> posts = new ArrayList<PostsModel>();
		String errorCode = BaseJsonHelper.formJsonRS(json);
		try {
			if (errorCode == null) {
				JSONObject obj = new JSONObject(json);
				PostsModel topic = new PostsModel();
				topic.setPostType(1);
				topic.setTotalNum(obj.optInt("total_num"));
				posts.add(topic);
				JSONArray list = obj.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					ReplyModel reply = new ReplyModel();
					reply.setNickname(item.optString("nickname"));
					reply.setContent(readContent(item.optString("content")));
					reply.setCreateTime(item.optLong("create_time"));
					PostsModel post = new PostsModel();
					post.setPostType(2);
					post.setReply(reply);
					posts.add(post);
				}
				return posts;
			}
		} catch (JSONException e) {
			posts.clear();
			errorCode = BaseJsonHelper.CONNECTION_FAIL;
		}
		PostsModel error = new PostsModel();
		error.setErrorCode(errorCode);
		posts.add(error);
		return posts;
	}

	/** Replies as the signed-in user; null on success, else the error code. Only boardId, topicId and rContent are used. */
	public String replyTopic(long boardId, long topicId, String rContent, String rTitle, long toReplyId,
			boolean isQuote, long repliedUserId) {
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		return BaseJsonHelper.formJsonRS(ForumHttpHelper.get(context, "forum/reply", "boardId", boardId,
				"topicId", topicId, "userId", db.getUserId(), "nickname", db.getNickName(), "content",
				rContent == null ? "" : rContent));
	}
}
