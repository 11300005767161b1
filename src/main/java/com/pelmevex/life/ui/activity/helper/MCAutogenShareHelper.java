/*
 * Builds a plain-text send intent and opens it through a chooser; the app-info share adds a
 * subject and the music share does not.
 */
package com.pelmevex.life.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.util.StringUtil;

/**
 * Shares through the apps that take text (Intent.ACTION_SEND), picked in a chooser.
 */
public class MCAutogenShareHelper {

	/**
	 * Shares the app's name with a line about it.
	 */
	public static void shareAppInfo(Activity activity) {
		String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager())
				.toString();
		// The app name fills the format argument of the life_share_app_text string.
		String text = activity.getString(MCResource.getInstance(activity.getApplicationContext())
				.getStringId("life_share_app_text"), appName);
		share(activity, appName, text);
	}

	/**
	 * Shares the text, followed by the picture's address when there is one.
	 */
	public static void shareMusic(String text, String imageUrl, Context context) {
		if (!StringUtil.isEmpty(imageUrl)) {
			// Example: text "Song" and a picture address give "Song", a line break, then the
			// address; an empty address leaves the text alone.
			text = text + "\n" + imageUrl;
		}
		share(context, null, text);
	}

	private static void share(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only the app share sets a subject; a null subject leaves the extra out.
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, context.getString(MCResource
				.getInstance(context.getApplicationContext()).getStringId("life_share_title")));
		// The music menu may hand over a context that is not an activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
