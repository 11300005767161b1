// Stand-in for the outside forum SDK's settings store: server address, forum key/id, channel id and the
// signed-in user, in the prefs file "mobcent_sdk". Defaults come from resources (values/settings.xml).
package com.mobcent.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class SharedPreferencesDB {
	private static final String PREFS_NAME = "mobcent_sdk";
	private static final String FORUM_URL = "forum_url";
	private static final String FORUM_KEY = "forum_key";
	private static final String FORUM_ID = "forum_id";
	private static final String CHANNEL_ID = "channel_id";
	private static final String USER_ID = "user_id";
	private static final String NICK_NAME = "nick_name";

	private final Context context;
	private final SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Every instance reads the same prefs file, so no instance is cached (a cached one could outlive its context). */
	public static SharedPreferencesDB getInstance(Context context) {
		return new SharedPreferencesDB(context);
	}

	public static SharedPreferencesDB newInstance(Context context) {
		return new SharedPreferencesDB(context);
	}

	private int resId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private String resString(String name) {
		int id = resId(name, "string");
		return id == 0 ? "" : context.getString(id);
	}

	private int resInt(String name) {
		int id = resId(name, "integer");
		try {
			return id == 0 ? 0 : context.getResources().getInteger(id);
		} catch (Resources.NotFoundException e) {
			return 0;
		}
	}

	/** The server address (ends with "/"); default: string resource server_url. */
	public String getForumUrl() {
		return prefs.getString(FORUM_URL, resString("server_url"));
	}

	public void setForumUrl(String url) {
		prefs.edit().putString(FORUM_URL, url).commit();
	}

	public String getForumKey() {
		return prefs.getString(FORUM_KEY, resString("forum_key"));
	}

	public void setForumKey(String forumKey) {
		prefs.edit().putString(FORUM_KEY, forumKey).commit();
	}

	public long getForumid() {
		return prefs.getLong(FORUM_ID, resInt("forum_id"));
	}

	public void setForumid(long forumId) {
		prefs.edit().putLong(FORUM_ID, forumId).commit();
	}

	public int getChannelId() {
		return prefs.getInt(CHANNEL_ID, resInt("channel_id"));
	}

	public void setChannelId(int channelId) {
		prefs.edit().putInt(CHANNEL_ID, channelId).commit();
	}

	/** 0 when nobody is signed in. */
	public long getUserId() {
		return prefs.getLong(USER_ID, 0);
	}

	public String getNickName() {
		return prefs.getString(NICK_NAME, "");
	}

	public void setUserInfo(long userId, String nickName) {
		prefs.edit().putLong(USER_ID, userId).putString(NICK_NAME, nickName).commit();
	}

	public void logout() {
		prefs.edit().remove(USER_ID).remove(NICK_NAME).commit();
	}
}
