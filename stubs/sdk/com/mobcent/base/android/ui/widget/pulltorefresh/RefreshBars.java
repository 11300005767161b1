// Part of the stand-in for the outside SDK's pull-to-refresh widgets (PullToRefreshListView and
// PullToRefreshBase share it): the refresh bar on top, the bottom bar, a pull down by hand, the
// back-to-top button and the two listeners.
package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobcent.base.forum.android.util.MCResource;

class RefreshBars {
	/** The widget the bars belong to. */
	interface Host {
		boolean atTop();

		void toTop();
	}

	static final int LOAD_MORE = 0, LOADING = 1, NO_DATA = 2, ALL_LOADED = 3, TEXT = 5;

	final LinearLayout headerBox, bottomBox;
	private final TextView header, bottom;
	private final MCResource res;
	private final Host host;
	private final float pullDistance;
	PullToRefreshBase.OnRefreshListener refreshListener;
	PullToRefreshBase.OnBottomRefreshListener bottomListener;
	boolean hand;
	private boolean refreshing;
	private int bottomState = -1;
	private float downY = -1;
	private View backToTop;

	RefreshBars(Context context, Host host) {
		this.host = host;
		res = MCResource.getInstance(context);
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		header = bar(context, "mc_ptr_header");
		header.setVisibility(View.GONE);
		headerBox = box(context, header);
		bottom = bar(context, "mc_ptr_bottom");
		bottom.setVisibility(View.GONE);
		bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		bottomBox = box(context, bottom);
	}

	private TextView bar(Context context, String id) {
		TextView text = new TextView(context);
		text.setId(res.getViewId(id));
		text.setGravity(Gravity.CENTER);
		int pad = (int) (pullDistance / 5);
		text.setPadding(pad, pad, pad, pad);
		return text;
	}

	/** Wraps a bar so that a hidden bar takes no room, also as a list row. */
	private static LinearLayout box(Context context, TextView bar) {
		LinearLayout box = new LinearLayout(context);
		box.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return box;
	}

	private void showHeader(String name) {
		header.setText(res.getStringId(name));
		header.setVisibility(View.VISIBLE);
	}

	void refresh(boolean byHand, boolean showBar) {
		hand = byHand;
		refreshing = true;
		if (showBar) {
			showHeader("mc_ptr_refreshing");
		}
		setBottom(LOADING, null);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	void refreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	/** 0 load more, 2 nothing to show, 3 everything loaded, 5 (or any state given a text) the text. */
	void setBottom(int state, String text) {
		if (state != LOADING) {
			refreshComplete();
		}
		bottomState = state;
		if (text == null) {
			String name = state == LOAD_MORE ? "mc_ptr_load_more" : state == NO_DATA ? "mc_ptr_no_data"
					: state == ALL_LOADED ? "mc_ptr_all_loaded" : "mc_ptr_loading";
			text = bottom.getContext().getString(res.getStringId(name));
		}
		bottom.setText(text);
		bottom.setVisibility(View.VISIBLE);
	}

	void hideBottom() {
		bottom.setVisibility(View.GONE);
	}

	/** A tap on the bottom bar or reaching the end: loads the next page when there is one. */
	void loadMore() {
		if (bottomState == LOAD_MORE) {
			setBottom(LOADING, null);
			if (bottomListener != null) {
				bottomListener.onRefresh();
			}
		}
	}

	/** Watches for a pull down by hand that starts at the top. */
	void onTouch(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = host.atTop() && !refreshing ? ev.getY() : -1;
		} else if (downY >= 0 && action == MotionEvent.ACTION_MOVE) {
			if (ev.getY() - downY > pullDistance) {
				showHeader("mc_ptr_release");
			} else if (ev.getY() > downY) {
				showHeader("mc_ptr_pull");
			}
		} else if (downY >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			boolean pulled = action == MotionEvent.ACTION_UP && ev.getY() - downY > pullDistance;
			downY = -1;
			if (pulled) {
				refresh(true, true);
			} else {
				header.setVisibility(View.GONE);
			}
		}
	}

	/** The button is shown once the widget is scrolled; a tap scrolls to the top. */
	void setBackToTop(View view) {
		backToTop = view;
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				host.toTop();
				v.setVisibility(View.GONE);
			}
		});
	}

	void scrolled() {
		if (backToTop != null) {
			backToTop.setVisibility(host.atTop() ? View.GONE : View.VISIBLE);
		}
	}
}
