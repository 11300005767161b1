/*
 * Maps a weather answer to one WeatherModel per list row, copying the text fields as sent; it
 * joins no URLs and sets no total.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.weather.model.WeatherModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the weather answer. */
public class WeatherServiceImplHelper extends BaseServiceImplHelper {

	/** One model per day; null when the JSON is an error or unreadable. */
	public static List<WeatherModel> getWeatherList(String json) {
		JSONObject obj = readSuccess(json);
		if (obj == null) {
			return null;
		}
		List<WeatherModel> weathers = new ArrayList<WeatherModel>();
		JSONArray list = list(obj);
		// A success answer with no list gives an empty list, not null.
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			WeatherModel weather = new WeatherModel();
			weather.setCity(item.optString(CITY, ""));
			weather.setDate(item.optString(DATE, ""));
			weather.setWeek(item.optString(WEEK, ""));
			weather.setWeather(item.optString(WEATHER, ""));
			weather.setTemperature(item.optString(TEMPERATURE, ""));
			// A missing picture code reads as 0.
			weather.setPicInfo(item.optInt(PIC_INFO));
			weathers.add(weather);
		}
		return weathers;
	}
}
