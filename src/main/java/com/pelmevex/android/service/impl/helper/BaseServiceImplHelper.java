/*
 * Shared first steps of the JSON helpers below: readSuccess turns the raw answer into an object or
 * null, list gives its rows, and fullUrl joins the answer's base URL with a row's file field. The
 * key names come from the implemented constant interface.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.api.constant.InfoApiConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the JSON helpers share: reading a success answer and its list. */
public class BaseServiceImplHelper implements InfoApiConstant {

	/** The answer when it is {"rs":1,...}, else null (error, null or unreadable). */
	protected static JSONObject readSuccess(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A missing "rs" reads as 0, so such an answer fails just like {"rs":0}.
			return obj.optInt("rs", 0) == 1 ? obj : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The answer's "list", empty when it has none. */
	protected static JSONArray list(JSONObject obj) {
		JSONArray list = obj.optJSONArray(LIST);
		// Never null, so callers loop over it without a check.
		return list == null ? new JSONArray() : list;
	}

	/** base + the item's name field; "" when the name is empty. */
	protected static String fullUrl(String baseUrl, JSONObject item, String name) {
		String file = item.optString(name, "");
		return file.length() == 0 ? "" : baseUrl + file;
	}
}
