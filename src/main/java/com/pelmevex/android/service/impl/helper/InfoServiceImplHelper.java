/*
 * Parses info topic list answers into InfoTopicModel rows and a single post answer into an
 * InfoPostModel. Both go through readSuccess first, so an error answer gives null rather than a
 * list or post.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads info (and announce and recommended) topic lists and info posts. */
public class InfoServiceImplHelper extends BaseServiceImplHelper {

	/**
	 * The page's topics, totalNum on the first, page and baseUrl on each; null when the JSON is an
	 * error or unreadable. boardId is used for topics that name no board.
	 */
	public static List<InfoTopicModel> getInfoTopicList(String json, long boardId) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		List<InfoTopicModel> topics = new ArrayList<InfoTopicModel>();
		JSONArray list = list(obj);
		String baseUrl = obj.optString(BASE_URL, "");
		// A missing page reads as 1. Every topic carries the page and the answer's base URL, while
		// its image URL stays as sent and is not joined with the base.
		int page = obj.optInt(PAGE, 1);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			InfoTopicModel topic = new InfoTopicModel();
			topic.setTopicId(item.optLong(TOPIC_ID));
			// Example: a topic without a board id, read with boardId 7, gets 7.
			topic.setBoardId(item.optLong(BOARD_ID, boardId));
			topic.setTitle(item.optString(TITLE, ""));
			topic.setContentAbbreviated(item.optString(CONTENT_ABBREVIATED, ""));
			topic.setCreateTime(item.optLong(CREATE_TIME));
			topic.setCommentNum(item.optInt(COMMENT_NUM));
			topic.setFavorNum(item.optInt(FAVOR_NUM));
			topic.setImageUrl(item.optString(IMAGE_URL, ""));
			// Source type defaults to 1 when it is absent.
			topic.setSourceType(item.optInt(SOURCE_TYPE, 1));
			topic.setBaseUrl(baseUrl);
			topic.setPage(page);
			topics.add(topic);
		}
		if (!topics.isEmpty()) {
			topics.get(0).setTotalNum(obj.optInt(TOTAL_NUM));
		}
		return topics;
	}

	/** The post's title and content; null when the JSON is an error or unreadable. */
	public static InfoPostModel getInfoPostList(String json, long boardId) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		InfoPostModel post = new InfoPostModel();
		// Title and content come from the top level of the answer, not from a list.
		post.setTitle(obj.optString(TITLE, ""));
		post.setContent(obj.optString(CONTENT, ""));
		return post;
	}
}
