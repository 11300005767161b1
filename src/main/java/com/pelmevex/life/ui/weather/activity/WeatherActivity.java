/*
 * Shows the cached weather forecast as a list. initData takes the list from WeatherCacheHelper;
 * initViews sets the city header and attaches an inner adapter that reads that same list.
 * initViews depends on initData having run first, because it reads weatherList. No widget actions
 * or bitmaps are handled here.
 */
package com.pelmevex.life.ui.weather.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.life.ui.activity.helper.WeatherCacheHelper;
import com.mobcent.base.forum.android.util.MCWeatherUtil;

import java.util.List;

/**
 * The weather days held by WeatherCacheHelper, a row each with date, week day, weather,
 * temperature and the weather's picture.
 */
public class WeatherActivity extends BaseActivity {

	private List<WeatherModel> weatherList;
	private ListView weatherListView;

	@Override
	protected void initData() {
		weatherList = WeatherCacheHelper.getInstance(getApplicationContext()).getWeatherList();
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("weather_activity"));
		// The city comes from the first day only. With no days the header keeps its layout text,
		// and the empty view set below shows in place of the rows.
		if (!weatherList.isEmpty()) {
			((TextView) findViewById(mcResource.getViewId("weather_activity_city_text")))
					.setText(weatherList.get(0).getCity());
		}
		weatherListView = (ListView) findViewById(mcResource.getViewId("weather_activity_list"));
		weatherListView.setEmptyView(findViewById(mcResource.getViewId("weather_activity_empty_text")));
		weatherListView.setAdapter(new WeatherAdapter());
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected void clearAllBitmap() {
	}

	private class WeatherAdapter extends BaseAutogenAdapter {

		WeatherAdapter() {
			// Shares the outer activity's inflater and reads weatherList live, so the adapter
			// needs no list of its own.
			super(WeatherActivity.this, WeatherActivity.this.inflater);
		}

		@Override
		public int getCount() {
			return weatherList.size();
		}

		@Override
		public WeatherModel getItem(int position) {
			return weatherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching, so the row keeps its layout
				// params.
				convertView = inflater.inflate(mcResource.getLayoutId("weather_activity_item"),
						parent, false);
			}
			WeatherModel weather = getItem(position);
			setText(convertView, "weather_item_date", weather.getDate());
			setText(convertView, "weather_item_week", weather.getWeek());
			setText(convertView, "weather_item_weather", weather.getWeather());
			setText(convertView, "weather_item_temperature", weather.getTemperature());
			((ImageView) convertView.findViewById(mcResource.getViewId("weather_item_icon")))
					.setImageResource(MCWeatherUtil.getInstance(getApplicationContext())
							.getWeatherIcon(weather.getPicInfo()));
			// Every field, including the icon chosen by MCWeatherUtil from the day's picture info,
			// is set on each call, so a recycled row never keeps an earlier day's values.
			return convertView;
		}
	}
}
