/*
 * Weather cache store: it reuses the board store base under the "weather" name, and getInstance
 * makes a new object on each call because the constructor is private.
 */
package com.pelmevex.android.weather.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached weather answer (getBoardJsonString / updateBoardJsonString hold it). */
public class AutogenWeatherDBUtil extends BaseBoardDBUtil {

	private AutogenWeatherDBUtil(Context context) {
		super(context, "weather");
	}

	/** A light object over the one shared database helper. */
	public static AutogenWeatherDBUtil getInstance(Context context) {
		return new AutogenWeatherDBUtil(context);
	}
}
