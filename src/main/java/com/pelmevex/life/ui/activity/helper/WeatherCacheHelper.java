/*
 * Holds the weather days as one process-wide list in memory. Writers replace the whole list
 * through setWeatherList, and readers take the current reference through getWeatherList.
 * getInstance ignores its context and always returns the one static instance.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

import com.pelmevex.android.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory weather days, published by the splash screen and the info list.
 */
public class WeatherCacheHelper {

	private static final WeatherCacheHelper INSTANCE = new WeatherCacheHelper();

	/**
	 * Volatile, so a list set on one thread is seen by readers on another without locking.
	 */
	private volatile List<WeatherModel> weatherList = new ArrayList<WeatherModel>();

	public static WeatherCacheHelper getInstance(Context context) {
		return INSTANCE;
	}

	public void setWeatherList(List<WeatherModel> weatherList) {
		// Stores the caller's list itself, not a copy; a null becomes a fresh empty list, which
		// keeps the getter's never-null rule.
		this.weatherList = weatherList == null ? new ArrayList<WeatherModel>() : weatherList;
	}

	/**
	 * Never null; empty when no weather was published.
	 */
	public List<WeatherModel> getWeatherList() {
		return weatherList;
	}
}
