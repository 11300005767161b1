// Stand-in for the outside SDK's loading spinner (used in layouts): show() shows it, stop() hides it.
package com.mobcent.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MCProgressBar extends ProgressBar {

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void stop() {
		setVisibility(GONE);
	}
}
