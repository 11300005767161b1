/*
 * RecommendActivity implements this by making the RecommendFragment at that position load its next
 * page.
 */
package com.pelmevex.life.ui.info.activity.delegate;

/**
 * Lets the detail screen ask the list behind it for the next page; position is the
 * "listFragmentPosition" the detail screen was opened with.
 */
public interface InfoListActivityDelegate {
	void loadMoreData(int position);
}
