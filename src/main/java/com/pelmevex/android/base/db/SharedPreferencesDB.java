/*
 * Wraps one SharedPreferences file opened from the application context and keeps one instance,
 * which getInstance rebuilds when the application changes and newInstance replaces outright.
 * Getters fall back to app resources looked up by name at run time, so a missing resource gives ""
 * or 0 rather than an error. Setters write with commit, which writes synchronously.
 */
package com.pelmevex.android.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (prefs file "pelmevex_app"): the server address, the format id, the music
 * play state and the music player modes. A stored value wins over the resource default.
 */
public class SharedPreferencesDB {

	private static final String PREFS_NAME = "pelmevex_app";
	private static final String SERVER_URL = "server_url";
	private static final String FORMAT_ID = "format_id";
	private static final String MUSIC_PLAY_STATE = "music_play_state";

	private static SharedPreferencesDB instance;

	private Context context;
	private SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	/** One instance per application (a new application, as in each test run, gets its own). */
	public static synchronized SharedPreferencesDB getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			// Passes the caller's context on, and the constructor derives the application context
			// again.
			instance = new SharedPreferencesDB(context);
		}
		return instance;
	}

	public static synchronized SharedPreferencesDB newInstance(Context context) {
		// Replaces the instance even for the same application, dropping the old one.
		instance = new SharedPreferencesDB(context);
		return instance;
	}

	/** The application context of the settings opened last, null before any was opened. */
	public static synchronized Context getAppContext() {
		return instance == null ? null : instance.context;
	}

	private int resId(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, hence the id == 0
		// checks below.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Ends with "/"; default: string resource server_url. */
	public String getServerUrl() {
		int id = resId("server_url", "string");
		String url = prefs.getString(SERVER_URL, id == 0 ? "" : context.getString(id));
		// A stored "x" comes back as "x/". With nothing stored and no resource, the result is "/".
		return url.endsWith("/") ? url : url + "/";
	}

	public void setServerUrl(String url) {
		prefs.edit().putString(SERVER_URL, url).commit();
	}

	/** Default: integer resource format_id. */
	public int getFormatId() {
		int id = resId("format_id", "integer");
		// When there is neither a stored value nor a resource, the result is 0.
		return prefs.getInt(FORMAT_ID, id == 0 ? 0 : context.getResources().getInteger(id));
	}

	public void setFormatId(int formatId) {
		prefs.edit().putInt(FORMAT_ID, formatId).commit();
	}

	public int getMusicPlayState() {
		return prefs.getInt(MUSIC_PLAY_STATE, 0);
	}

	public void setMusicPlayState(int state) {
		prefs.edit().putInt(MUSIC_PLAY_STATE, state).commit();
	}

	/** key: "media_mode1" or "media_mode2"; false when never set. */
	public boolean getMusicPlayerModel(String key) {
		// The key is used as given, unlike the fixed keys above.
		return prefs.getBoolean(key, false);
	}
}
