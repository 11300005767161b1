// Stand-in for the outside SDK's error text: the string resource mc_forum_error_<code>, or the code itself.
package com.mobcent.base.forum.android.util;

import android.content.Context;

public class MCForumErrorUtil {

	public static String convertErrorCode(Context context, String errorCode) {
		int id = MCResource.getInstance(context).getStringId("mc_forum_error_" + errorCode);
		return id == 0 ? errorCode : context.getString(id);
	}
}
