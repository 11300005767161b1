/*
 * Builds one equal-width button per board from the board list cached by InfoCacheHelper. Each
 * RecommendFragment is created on its first selection and from then on only hidden and shown, so
 * its loaded topics survive switching boards. While a detail screen opened from here is in front,
 * this activity takes over InfoDetailActivity's static list delegate and sends "more" requests to
 * the fragment at the given position. It puts the earlier delegate back in onResume.
 */
package com.pelmevex.life.ui.recommend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.info.activity.InfoDetailActivity;
import com.pelmevex.life.ui.info.activity.delegate.InfoListActivityDelegate;
import com.pelmevex.life.ui.info.activity.fragment.RecommendFragment;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

/**
 * The recommended topics of each info board: a RecommendFragment per board, one shown at a time,
 * picked with the board buttons.
 */
public class RecommendActivity extends BaseHomeFragmentActivity {

	private List<BoardModel> boardList;
	private RecommendFragment[] fragments;
	private Button[] boardBtns;
	/**
	 * -1 means no board is shown yet, so the first showBoard hides nothing.
	 */
	private int currIndex = -1;

	// The detail screen's "more" request that was set before a detail was opened from here.
	private InfoListActivityDelegate otherListDelegate;
	private boolean detailOpened;

	private final InfoListActivityDelegate moreDelegate = new InfoListActivityDelegate() {
		@Override
		public void loadMoreData(int position) {
			// An out-of-range position, or a board never shown and so without a fragment, is
			// ignored.
			if (position >= 0 && position < fragments.length && fragments[position] != null) {
				fragments[position].onBottomClick();
			}
		}
	};

	@Override
	protected void initData() {
		boardList = InfoCacheHelper.getInstance(this).getBoardList();
		// Both arrays are sized from the board list; the fragment slots stay null until each board
		// is first shown.
		fragments = new RecommendFragment[boardList.size()];
		boardBtns = new Button[boardList.size()];
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("recommend_activity"));
		LinearLayout boardBox = (LinearLayout) findViewById(mcResource
				.getViewId("recommend_board_box"));
		for (int i = 0; i < boardBtns.length; i++) {
			Button btn = new Button(this);
			btn.setText(boardList.get(i).getBoardName());
			btn.setSingleLine(true);
			btn.setTextColor(Color.parseColor("#FF212121"));
			btn.setBackgroundResource(mcResource.getDrawableId("life_tab_btn_bg"));
			boardBox.addView(btn, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			boardBtns[i] = btn;
		}
		// With a single board the button bar is hidden; with none, no fragment is ever added.
		if (boardBtns.length < 2) {
			boardBox.setVisibility(View.GONE);
		}
		if (boardBtns.length > 0) {
			showBoard(0);
		}
	}

	@Override
	protected void initWidgetActions() {
		for (int i = 0; i < boardBtns.length; i++) {
			final int index = i;
			boardBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBoard(index);
				}
			});
		}
	}

	private void showBoard(int index) {
		// Selecting the current button again does nothing, so a fragment is never shown without
		// the previous one being hidden.
		if (index == currIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currIndex >= 0) {
			ft.hide(fragments[currIndex]);
			boardBtns[currIndex].setSelected(false);
		}
		if (fragments[index] == null) {
			fragments[index] = new RecommendFragment(this, boardList.get(index), index);
			ft.add(mcResource.getViewId("recommend_fragment_box"), fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		boardBtns[index].setSelected(true);
		currIndex = index;
	}

	/**
	 * A detail screen opened from one of these lists asks this screen's fragment for more topics
	 * while it is open; the request set before is put back when this screen shows again.
	 */
	@Override
	public void startActivity(Intent intent) {
		// Only explicit intents naming InfoDetailActivity are intercepted; any other intent starts
		// as usual.
		if (intent.getComponent() != null
				&& InfoDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
			// Only the first launch remembers the previous delegate. A second detail opened before
			// this screen resumes would otherwise save moreDelegate as the one to restore.
			if (!detailOpened) {
				otherListDelegate = InfoDetailActivity.getInfoListActivityDelegate();
				detailOpened = true;
			}
			InfoDetailActivity.setInfoListActivityDelegate(moreDelegate);
		}
		super.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first start, but detailOpened is false then, so nothing is
		// restored.
		if (detailOpened) {
			detailOpened = false;
			InfoDetailActivity.setInfoListActivityDelegate(otherListDelegate);
		}
	}

	@Override
	protected void clearAllBitmap() {
	}
}
