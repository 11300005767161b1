/*
 * Binds BaseListDBUtil to the "announce" type, so its page cache and item count cover only the
 * announce rows of list_cache, keyed by board and page.
 */
package com.pelmevex.android.announce.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseListDBUtil;

/** The cached announce list pages. */
public class AutogenAnnounceListDBUtil extends BaseListDBUtil {

	private AutogenAnnounceListDBUtil(Context context) {
		// cleanList() on this object also sets list_page to 0 in the announce rows of list_state.
		super(context, "announce");
	}

	/** A light object over the one shared database helper. */
	public static AutogenAnnounceListDBUtil getInstance(Context context) {
		return new AutogenAnnounceListDBUtil(context);
	}
}
