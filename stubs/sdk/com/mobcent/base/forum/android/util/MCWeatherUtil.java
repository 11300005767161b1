// Stand-in for the outside SDK's weather pictures: a weather picture code (0..9) to its drawable.
package com.mobcent.base.forum.android.util;

import android.content.Context;

public class MCWeatherUtil {
	private final MCResource resource;

	private MCWeatherUtil(Context context) {
		resource = MCResource.getInstance(context);
	}

	public static MCWeatherUtil getInstance(Context context) {
		return new MCWeatherUtil(context);
	}

	/** Drawable mc_weather_<code>; 0 (no picture) for an unknown code. */
	public int getWeatherIcon(int picCode) {
		return resource.getDrawableId("mc_weather_" + picCode);
	}
}
