/*
 * Contract with a single settings hand-over and no state of its own.
 */
package com.pelmevex.android.service;

public interface CommonService {

	/** Hands the app's server address setting to the forum SDK. */
	void updateForumUrl();
}
