/*
 * Home screen base that builds its tabs in initViews. Subclasses add tabs made with buildTabSpec,
 * each named by its tag and filled by an activity started from its intent.
 */
package com.pelmevex.life.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab host of the home screen. The subclass sets a layout holding the TabHost
 * (@android:id/tabhost) before initViews runs here; its own buttons switch the tabs, so the
 * TabWidget may stay hidden.
 */
public abstract class BaseHomeActivity extends BaseTabActivity implements View.OnClickListener {

	protected TabHost myTabHost;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		initTabHost();
	}

	/**
	 * Prepares the TabHost so each tab can host the activity of its intent.
	 */
	protected void initTabHost() {
		myTabHost = getTabHost();
		// Setup with the local activity manager must come before any intent tab is added.
		myTabHost.setup(getLocalActivityManager());
	}

	protected TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		return myTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
	}
}
