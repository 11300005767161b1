/*
 * Board cache store for the video type: it only passes "video" to the base class, and getInstance
 * makes a new object on each call.
 */
package com.pelmevex.android.video.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseBoardDBUtil;

/** The cached video boards. */
public class AutogenVideoBoardDBUtil extends BaseBoardDBUtil {

	private AutogenVideoBoardDBUtil(Context context) {
		super(context, "video");
	}

	/** A light object over the one shared database helper. */
	public static AutogenVideoBoardDBUtil getInstance(Context context) {
		return new AutogenVideoBoardDBUtil(context);
	}
}
