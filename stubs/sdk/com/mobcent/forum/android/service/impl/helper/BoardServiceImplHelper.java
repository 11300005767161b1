// Stand-in for the outside forum SDK's boards JSON reader (the answer of the server's boards?type=T).
package com.mobcent.forum.android.service.impl.helper;

import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardServiceImplHelper {

	/** The boards of a boards answer (or its cached copy); null when it is an error or unreadable. */
	public static ForumModel getForumInfo(String json) {
		if (json == null || BaseJsonHelper.formJsonRS(json) != null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			ForumModel forum = new ForumModel();
			forum.setBoardCategoryId(obj.optLong("board_category_id"));
			JSONArray list = obj.optJSONArray("board_list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BoardModel board = new BoardModel();
				board.setBoardId(item.optLong("board_id"));
				board.setBoardName(item.optString("board_name"));
				board.setPermission(item.optInt("permission"));
				forum.getBoardList().add(board);
			}
			return forum;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The same JSON with "last_update_time" added (the JSON as given if it can't be read). */
	public static String getForumInfoStrWithLastUpdateTime(String json, long lastUpdateTime) {
		try {
			JSONObject obj = new JSONObject(json);
			obj.put("last_update_time", lastUpdateTime);
			return obj.toString();
		} catch (JSONException e) {
			return json;
		}
	}
}
