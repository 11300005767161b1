// Stand-in for the outside forum SDK's JSON result reader: {"rs":1,...} is success, {"rs":0,"errcode":..} a failure.
package com.mobcent.forum.android.service.impl.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHelper {
	public static final String CONNECTION_FAIL = "connection_fail";

	/** null for rs 1, the errcode otherwise, "connection_fail" for a null or unreadable body. */
	public static String formJsonRS(String json) {
		if (json == null) {
			return CONNECTION_FAIL;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optInt("rs", 0) == 1) {
				return null;
			}
			String code = obj.optString("errcode", "");
			return code.length() == 0 ? CONNECTION_FAIL : code;
		} catch (JSONException e) {
			return CONNECTION_FAIL;
		}
	}
}
