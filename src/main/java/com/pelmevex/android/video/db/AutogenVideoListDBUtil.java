/*
 * List cache store for the video type: it only passes "video" to the base class, and getInstance
 * makes a new object on each call.
 */
package com.pelmevex.android.video.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseListDBUtil;

/** The cached video list pages. */
public class AutogenVideoListDBUtil extends BaseListDBUtil {

	private AutogenVideoListDBUtil(Context context) {
		super(context, "video");
	}

	/** A light object over the one shared database helper. */
	public static AutogenVideoListDBUtil getInstance(Context context) {
		return new AutogenVideoListDBUtil(context);
	}
}
