/*
 * Turns a gallery list answer into GalleryModel rows with each row's title, full picture URL and
 * ratio, and puts the page total only on the first row.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.gallery.model.GalleryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads gallery lists; picture URLs come out full. */
public class GalleryServiceImplHelper extends BaseServiceImplHelper {

	/** The page's pictures, totalNum on the first; null when the JSON is an error or unreadable. */
	public static List<GalleryModel> getGalleryList(String json) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		List<GalleryModel> galleries = new ArrayList<GalleryModel>();
		JSONArray list = list(obj);
		String baseUrl = obj.optString(BASE_URL, "");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			GalleryModel gallery = new GalleryModel();
			gallery.setTitle(item.optString(TITLE, ""));
			gallery.setUrl(fullUrl(baseUrl, item, PIC_PATH));
			// A row without a ratio gets 1.
			gallery.setRatio(item.optDouble(RATIO, 1));
			galleries.add(gallery);
		}
		if (!galleries.isEmpty()) {
			// Readers take the total from index 0; an empty page carries none.
			galleries.get(0).setTotalNum(obj.optInt(TOTAL_NUM));
		}
		return galleries;
	}
}
