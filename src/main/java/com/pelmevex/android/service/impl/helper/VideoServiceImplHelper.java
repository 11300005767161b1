/*
 * Turns a video list answer into VideoModel rows with full screenshot and play URLs; paging comes
 * from the answer's hasNext flag rather than from a total.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.video.model.VideoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads video lists; screenshot and play URLs come out full. */
public class VideoServiceImplHelper extends BaseServiceImplHelper {

	/** The page's videos, each with hasNext; null when the JSON is an error or unreadable. */
	public static List<VideoModel> getVideoList(String json) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		List<VideoModel> videos = new ArrayList<VideoModel>();
		JSONArray list = list(obj);
		String baseUrl = obj.optString(BASE_URL, "");
		// Only the value 1 means another page. A missing flag reads as 0, so every row of that
		// page gets false.
		boolean hasNext = obj.optInt(HAS_NEXT) == 1;
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			VideoModel video = new VideoModel();
			video.setTitle(item.optString(TITLE, ""));
			video.setScreenShot(fullUrl(baseUrl, item, SCREEN_SHOT));
			video.setPlayUrl(fullUrl(baseUrl, item, PLAY_URL));
			video.setHasNext(hasNext);
			videos.add(video);
		}
		return videos;
	}
}
