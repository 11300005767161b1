/*
 * Parses music answers. getMusicList maps every row of the list and getMusicDetail maps the single
 * "detail" object, both through getMusic, so a list row and a detail carry the same fields and
 * full URLs; the detail also adds album and content.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.music.model.MusicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads music lists and track details; picture and track URLs come out full. */
public class MusicServiceImplHelper extends BaseServiceImplHelper {

	/** The page's tracks, totalNum on the first; null when the JSON is an error or unreadable. */
	public static List<MusicModel> getMusicList(String json, long boardId) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		List<MusicModel> musics = new ArrayList<MusicModel>();
		JSONArray list = list(obj);
		String baseUrl = obj.optString(BASE_URL, "");
		for (int i = 0; i < list.length(); i++) {
			musics.add(getMusic(list.optJSONObject(i), baseUrl, boardId));
		}
		if (!musics.isEmpty()) {
			musics.get(0).setTotalNum(obj.optInt(TOTAL_NUM));
		}
		return musics;
	}

	/** The track with album and content; null when the JSON is an error or unreadable. */
	public static MusicModel getMusicDetail(String json, long boardId) {
		JSONObject obj = readSuccess(json);
		// An error answer and a success answer without a detail object both give null.
		JSONObject detail = obj == null ? null : obj.optJSONObject(DETAIL);
		if (detail == null) {
			return null;
		}
		// The base URL comes from the top level of the answer, not from the detail.
		MusicModel music = getMusic(detail, obj.optString(BASE_URL, ""), boardId);
		music.setAlbum(detail.optString(ALBUM, ""));
		music.setContent(detail.optString(CONTENT, ""));
		return music;
	}

	/**
	 * Builds one track from a row. boardId fills in when the row has none. Image and play URLs are
	 * joined with baseUrl and stay empty when the row names no file.
	 */
	private static MusicModel getMusic(JSONObject item, String baseUrl, long boardId) {
		MusicModel music = new MusicModel();
		music.setTopicId(item.optLong(TOPIC_ID));
		music.setBoardId(item.optLong(BOARD_ID, boardId));
		music.setSong(item.optString(SONG, ""));
		music.setSinger(item.optString(SINGER, ""));
		music.setImageUrl(fullUrl(baseUrl, item, IMAGE_URL));
		music.setPlayUrl(fullUrl(baseUrl, item, PLAY_URL));
		music.setListenNum(item.optInt(LISTEN_NUM));
		music.setFavorNum(item.optInt(FAVOR_NUM));
		music.setFavorsSign(item.optInt(FAVORS_SIGN));
		music.setShareNum(item.optInt(SHARE_NUM));
		music.setReplyNum(item.optInt(REPLY_NUM));
		return music;
	}
}
