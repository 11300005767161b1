/*
 * A single-method callback; each call carries every topic, so an implementer replaces its copy
 * instead of appending to it.
 */
package com.pelmevex.life.ui.info.activity.delegate;

import com.pelmevex.android.info.model.InfoTopicModel;

import java.util.List;

/**
 * Hands an open detail screen the whole topic list after the list behind it loaded more.
 */
public interface InfoDetailActivityDelegate {
	void loadMoreData(List<InfoTopicModel> infoTopicList);
}
