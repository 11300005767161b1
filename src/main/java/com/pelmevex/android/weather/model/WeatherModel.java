/*
 * Plain holder for one day of the weather answer. The helper copies city, date, week, weather and
 * temperature as strings, just as the server sends them, with "" for a missing one. The picture
 * code is kept as an int, 0 when it is missing.
 */
package com.pelmevex.android.weather.model;

/** The weather of one day. */
public class WeatherModel {
	private String city;
	private String date;
	private String week;
	private String weather;
	private String temperature;
	/** picture code 0..9 */
	private int picInfo;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public int getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(int picInfo) {
		this.picInfo = picInfo;
	}
}
