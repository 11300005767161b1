// Stand-in for the outside SDK's pull-to-refresh base: a scrolling view whose content is the refresh
// bar, the body (filled by subclasses) and the bottom bar; pull down at the top to refresh, reach the
// bottom or tap the bottom bar to load more.
package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToRefreshBase extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	private final RefreshBars bars;
	/** Where subclasses put their content. */
	protected final LinearLayout body;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		bars = new RefreshBars(context, new RefreshBars.Host() {
			public boolean atTop() {
				return getScrollY() <= 0;
			}

			public void toTop() {
				scrollTo(0, 0);
			}
		});
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(bars.headerBox);
		content.addView(body);
		content.addView(bars.bottomBox);
		addView(content);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		bars.refreshListener = listener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
		bars.bottomListener = listener;
	}

	/** A refresh from code: the listener sees isHand() false. */
	public void onRefresh() {
		bars.refresh(false, true);
	}

	/** True while the current refresh was started by a pull down by hand. */
	public boolean isHand() {
		return bars.hand;
	}

	public void onRefreshComplete() {
		bars.refreshComplete();
	}

	/** 0 more can be loaded, 2 nothing to show, 3 everything is loaded. */
	public void onBottomRefreshComplete(int state) {
		bars.setBottom(state, null);
	}

	/** As above, showing text (state 5: only the text). */
	public void onBottomRefreshComplete(int state, String text) {
		bars.setBottom(state, text);
	}

	/** Loads the next page as reaching the bottom does. */
	public void onBottomRefreshExt() {
		bars.loadMore();
	}

	/** The view shows once scrolled; a tap on it scrolls to the top. */
	public void setBackToTopView(View view) {
		bars.setBackToTop(view);
	}

	public void scrolToTop() {
		scrollTo(0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		bars.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		bars.scrolled();
		if (t + getHeight() >= getChildAt(0).getHeight()) {
			bars.loadMore();
		}
	}
}
