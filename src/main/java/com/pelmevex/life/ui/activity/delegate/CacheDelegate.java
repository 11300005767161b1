package com.pelmevex.life.ui.activity.delegate;

/**
 * Load events of a list screen that keeps its pages in the content cache.
 */
public interface CacheDelegate {

	/** First load of the current board, from the cache where it has the pages. */
	void onInitEvent();

	/** Reload of the current board from the server. */
	void onRefreshEvent();

	/** Next page of the current board. */
	void onMoreEvent();

	/** Switches to the board at this position of the board list and loads it. */
	void changeBoardIdEvent(int position);

	/** Empties the shown list. */
	void cleanAllViews();
}
