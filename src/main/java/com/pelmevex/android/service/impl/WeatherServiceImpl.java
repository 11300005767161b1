/*
 * Fetches the weather list from the network and keeps the raw response as the local copy, which
 * the cache-only read parses again.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.api.WeatherRestfulApiRequester;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.service.impl.helper.WeatherServiceImplHelper;
import com.pelmevex.android.weather.db.AutogenWeatherDBUtil;
import com.pelmevex.android.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherServiceImpl implements WeatherService {

	private Context context;

	public WeatherServiceImpl(Context context) {
		this.context = context;
	}

	public List<WeatherModel> getWeatherInfo() {
		String jsonStr = WeatherRestfulApiRequester.getWeather(context);
		List<WeatherModel> weathers = WeatherServiceImplHelper.getWeatherList(jsonStr);
		// A response that does not parse leaves the previous cached copy in place.
		if (weathers == null) {
			return new ArrayList<WeatherModel>();
		}
		// The raw text is cached rather than the models, so both reads go through the same parser.
		AutogenWeatherDBUtil.getInstance(context).updateBoardJsonString(jsonStr);
		return weathers;
	}

	public List<WeatherModel> getWeatherInfoByLocal() {
		List<WeatherModel> weathers = WeatherServiceImplHelper.getWeatherList(
				AutogenWeatherDBUtil.getInstance(context).getBoardJsonString());
		return weathers == null ? new ArrayList<WeatherModel>() : weathers;
	}
}
