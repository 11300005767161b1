// Stand-in for the outside SDK's resource lookup by name: the app's resources, found with getIdentifier.
package com.mobcent.base.forum.android.util;

import android.content.Context;

public class MCResource {
	private static MCResource instance;
	private final Context context;

	private MCResource(Context context) {
		this.context = context;
	}

	/** One per application (a new application, as in each test, gets a new one). */
	public static synchronized MCResource getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new MCResource(app);
		}
		return instance;
	}

	private int id(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return id(name, "layout");
	}

	public int getViewId(String name) {
		return id(name, "id");
	}

	public int getStringId(String name) {
		return id(name, "string");
	}

	public int getStyleId(String name) {
		return id(name, "style");
	}

	public int getDrawableId(String name) {
		return id(name, "drawable");
	}

	public int getAnimId(String name) {
		return id(name, "anim");
	}

	public int getColorId(String name) {
		return id(name, "color");
	}
}
