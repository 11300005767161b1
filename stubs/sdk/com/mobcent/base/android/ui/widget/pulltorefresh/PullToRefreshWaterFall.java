// Stand-in for the outside SDK's picture waterfall: thumbnails in three columns, each box as tall as
// its picture's ratio asks, under an ad box, with pull-to-refresh and load-more (PullToRefreshBase).
package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobcent.forum.android.model.FlowTag;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshWaterFall extends PullToRefreshBase {

	/** The screen's part: makes each box's picture view, loads and frees pictures, opens an item. */
	public interface OnLoadItemListener {
		void loadLayout(LinearLayout itemBox, String imageUrl);

		void loadImage(String imageUrl);

		void onItemClick(int position, FlowTag flowTag);

		void recycleImage(String imageUrl);
	}

	private static final int COLUMNS = 3;
	private final LinearLayout[] columns = new LinearLayout[COLUMNS];
	private final int[] heights = new int[COLUMNS];
	private final List<FlowTag> tags = new ArrayList<FlowTag>();
	private OnLoadItemListener loadItemListener;

	public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		body.addView(row);
	}

	/** Puts the ad box above the pictures. */
	public void initView(Context context, View adBox) {
		body.addView(adBox, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnLoadItemListener(OnLoadItemListener listener) {
		loadItemListener = listener;
	}

	/** mode 0: the items replace those shown; 1: they are added after them. */
	public void onDrawWaterFall(List<FlowTag> flowTags, int mode) {
		if (mode == 0) {
			dropAll();
		}
		int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		for (final FlowTag tag : flowTags) {
			final int position = tags.size();
			tags.add(tag);
			int column = 0;
			for (int i = 1; i < COLUMNS; i++) {
				if (heights[i] < heights[column]) {
					column = i;
				}
			}
			int height = tag.getRatio() > 0 ? (int) (width * tag.getRatio()) : width;
			heights[column] += height;
			LinearLayout box = new LinearLayout(getContext());
			box.setPadding(2, 2, 2, 2);
			box.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (loadItemListener != null) {
						loadItemListener.onItemClick(position, tag);
					}
				}
			});
			columns[column].addView(box, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			if (loadItemListener != null) {
				loadItemListener.loadLayout(box, tag.getThumbnailUrl());
				loadItemListener.loadImage(tag.getThumbnailUrl());
			}
		}
	}

	/** Drops every item, freeing its picture. */
	private void dropAll() {
		for (FlowTag tag : tags) {
			if (loadItemListener != null) {
				loadItemListener.recycleImage(tag.getThumbnailUrl());
			}
		}
		tags.clear();
		for (int i = 0; i < COLUMNS; i++) {
			columns[i].removeAllViews();
			heights[i] = 0;
		}
	}

	public void onDestroyView() {
		dropAll();
	}
}
