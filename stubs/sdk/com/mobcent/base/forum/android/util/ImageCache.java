// Stand-in for the outside SDK's image cache; the app only uses its URL form for a picture of a given size.
package com.mobcent.base.forum.android.util;

public class ImageCache {

	/** Adds size=... as a query parameter, e.g. ("http://h/files/a.png", "100x100") gives "http://h/files/a.png?size=100x100". */
	public static String formatUrl(String url, String size) {
		if (url == null || url.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "size=" + size;
	}
}
