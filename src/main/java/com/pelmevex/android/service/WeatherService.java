/*
 * Contract for weather data, with a network read that also refreshes the cache and a read from the
 * cache alone.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.weather.model.WeatherModel;

import java.util.List;

public interface WeatherService {

	/** From the network (and then cached); empty when the request fails, never null. */
	List<WeatherModel> getWeatherInfo();

	/** What was cached last; empty when nothing is, never null. */
	List<WeatherModel> getWeatherInfoByLocal();
}
