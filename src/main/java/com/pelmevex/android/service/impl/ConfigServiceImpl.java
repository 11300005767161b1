/*
 * Builds a fresh configuration model from the app's preferences on every call, so a changed
 * setting shows up in the next model.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.service.ConfigService;

public class ConfigServiceImpl implements ConfigService {

	private SharedPreferencesDB sharedPreferencesDB;

	public ConfigServiceImpl(Context context) {
		sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
	}

	/** formatId from the format id setting. */
	public ConfigModel getConfigModel() {
		ConfigModel configModel = new ConfigModel();
		// Only formatId is set; other fields keep their defaults.
		configModel.setFormatId(sharedPreferencesDB.getFormatId());
		return configModel;
	}
}
