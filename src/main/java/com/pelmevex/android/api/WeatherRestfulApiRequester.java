/*
 * Fetches the weather answer with a bare GET of the weather path, with no query, giving null on
 * failure.
 */
package com.pelmevex.android.api;

import android.content.Context;

/** The weather of the coming days. */
public class WeatherRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getWeather(Context context) {
		return doGet(context, "weather");
	}
}
