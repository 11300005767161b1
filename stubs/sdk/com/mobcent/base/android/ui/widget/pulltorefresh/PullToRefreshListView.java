// Stand-in for the outside SDK's pull-to-refresh list: a ListView with one header row of its own (the
// refresh bar) and one footer row (the bottom bar: load more / loading / nothing / all loaded).
package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener extends PullToRefreshBase.OnRefreshListener {
	}

	public interface OnBottomRefreshListener extends PullToRefreshBase.OnBottomRefreshListener {
	}

	/** The list's own scroll callbacks, fed by its scrolling. */
	public interface OnScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final RefreshBars bars;
	private OnScrollListener scrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bars = new RefreshBars(context, new RefreshBars.Host() {
			public boolean atTop() {
				return !canScrollVertically(-1);
			}

			public void toTop() {
				setSelection(0);
			}
		});
		// selectable, so that setSelection(0) reaches it outside touch mode too
		addHeaderView(bars.headerBox, null, true);
		addFooterView(bars.bottomBox, null, false);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// a scroll by hand that ends with the last row shown loads the next page
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
					bars.loadMore();
				}
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				bars.scrolled();
				if (scrollListener != null) {
					scrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
		bars.refreshListener = listener;
	}

	public void setOnBottomRefreshListener(PullToRefreshBase.OnBottomRefreshListener listener) {
		bars.bottomListener = listener;
	}

	public void setScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** A refresh from code: the listener sees isHand() false. */
	public void onRefresh() {
		onRefresh(true);
	}

	/** A refresh from code; showBar says whether the refresh bar shows meanwhile. */
	public void onRefresh(boolean showBar) {
		bars.refresh(false, showBar);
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

	public void hideBottom() {
		bars.hideBottom();
	}

	/** The view shows once the list is scrolled; a tap on it scrolls to the top. */
	public void setBackToTopView(View view) {
		bars.setBackToTop(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		bars.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}
}
