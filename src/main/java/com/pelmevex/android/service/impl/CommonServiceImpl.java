/*
 * Passes one setting from the app's preferences to the forum SDK's preferences; these are two
 * different SharedPreferencesDB classes, told apart by package.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.service.CommonService;

public class CommonServiceImpl implements CommonService {

	/**
	 * Copies the app's server address setting into the forum SDK's settings. The app's settings
	 * opened last give the context (the screens open them in initData, before this runs); before
	 * any were opened there is nothing to hand over.
	 */
	public void updateForumUrl() {
		Context context = SharedPreferencesDB.getAppContext();
		// Without a context the call does nothing and reports nothing.
		if (context != null) {
			com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(context).setForumUrl(
					SharedPreferencesDB.getInstance(context).getServerUrl());
		}
	}
}
