/*
 * Shows the first board's topics from AnnounceCacheHelper in a list that loads 20 at a time.
 * initData must run before initViews, because initViews reads boardList and boardId. The refresh
 * listeners call load, which primes the service's cache and starts a LoadDataAsyncTask. Its result
 * goes back to the activity's onPostExecute, which fills announceList and sets the list footer's
 * state. The adapter reads announceList directly, so the list changes only on the UI thread, in
 * onPostExecute.
 */
package com.pelmevex.life.ui.announce.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.life.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.life.ui.activity.helper.AnnounceCacheHelper;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of the announce board in a pull-to-refresh list, loaded page by page as the info list
 * does it.
 */
public class AnnounceActivity extends BaseHomeFragmentActivity {

	private AnnounceService announceService;
	private PullToRefreshListView mPullRefreshListView;
	private AnnounceAdapter announceAdapter;
	private ArrayList<InfoTopicModel> announceList = new ArrayList<InfoTopicModel>();
	private List<BoardModel> boardList;
	// -100000 marks "no board available", as in the other list screens.
	private long boardId = -100000;
	/**
	 * Passed to initCacheDB with every first load and pull refresh.
	 */
	private long boardCategoryId;

	@Override
	protected void initData() {
		boardList = AnnounceCacheHelper.getInstance(this).getBoardList();
		boardCategoryId = AnnounceCacheHelper.getInstance(this).getBoardCategoryId();
		announceService = new AnnounceServiceImpl(this);
		// Page size handed to initCacheDB; the end test below counts pages of this size.
		pageSize = 20;
		announceAdapter = new AnnounceAdapter();
		// Only the first cached board is used. boardList must not be null here, since isEmpty is
		// called on it.
		if (!boardList.isEmpty()) {
			boardId = boardList.get(0).getBoardId();
		}
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("announce_activity"));
		if (!boardList.isEmpty()) {
			((TextView) findViewById(mcResource.getViewId("announce_title_text")))
					.setText(boardList.get(0).getBoardName());
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("announce_list"));
		mPullRefreshListView.setAdapter(announceAdapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull by hand reloads from the server (1); a refresh from code is the
						// first load (3), from the cache where it has the pages.
						load(mPullRefreshListView.isHand() ? 1 : 3);
					}
				});
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						load(2);
					}
				});
		// The first load goes through the refresh listener; with no board nothing loads.
		if (boardId != -100000) {
			// Calling onRefresh from code leaves isHand false, so the listener above runs load(3).
			mPullRefreshListView.onRefresh();
		} else {
			mPullRefreshListView.hideBottom();
		}
	}

	@Override
	protected void initWidgetActions() {
	}

	// reqId: 1 = pull refresh, 2 = load more, 3 = first load
	private void load(int reqId) {
		// Any negative id stops here, including the -100000 "no board" mark.
		if (boardId < 0) {
			return;
		}
		// A load-more keeps the service's current cache state. Only a pull or a first load
		// re-initialises it, with the last flag true only for a pull.
		if (reqId != 2) {
			announceService.initCacheDB(boardId, pageSize, boardCategoryId, reqId == 1);
		}
		removeAsyncTask();
		LoadDataAsyncTask task = new LoadDataAsyncTask();
		addAsyncTask(task);
		// The request code goes to the task as its parameter, so the result handler can tell the
		// three kinds apart.
		task.execute(reqId);
	}

	/**
	 * Turns a page into a footer state. A null result gives 0. An empty page gives the end state
	 * on load-more and 2 otherwise. An error code on the first item shows a warning. Otherwise the
	 * page is added. Example: totalNum 45 gives 20 items (0), then 40 (0), then 45, which reaches
	 * the end.
	 */
	private void onPostExecute(int reqId, List<InfoTopicModel> result) {
		// Only a pull or a first load started the top refresh, so only they end it.
		if (reqId != 2) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (result == null) {
			mPullRefreshListView.onBottomRefreshComplete(0);
		} else if (result.isEmpty()) {
			if (reqId == 2) {
				onEndReached();
			} else {
				mPullRefreshListView.onBottomRefreshComplete(2);
			}
		} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
			warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
					result.get(0).getErrorCode()));
			mPullRefreshListView.onBottomRefreshComplete(0);
		} else {
			// The total count of the board comes with the first item of each page.
			int totalNum = result.get(0).getTotalNum();
			// A refresh replaces the list; a load-more appends to it.
			if (reqId != 2) {
				announceList.clear();
			}
			announceList.addAll(result);
			announceAdapter.notifyDataSetChanged();
			if (announceList.size() >= totalNum) {
				onEndReached();
			} else {
				mPullRefreshListView.onBottomRefreshComplete(0);
			}
		}
	}

	/** Everything is loaded: state 5 with the cache date when the pages came from the cache. */
	private void onEndReached() {
		if (announceService.getAnnounceByLocal()) {
			// The cache's refresh date is filled into the string resource, so the footer says how
			// old the cached pages are.
			mPullRefreshListView.onBottomRefreshComplete(5, MCStringBundleUtil.resolveString(
					mcResource.getStringId("mc_forum_cache_load_more"),
					announceService.getRefreshDate(), getApplicationContext()));
		} else {
			mPullRefreshListView.onBottomRefreshComplete(3);
		}
	}

	@Override
	protected void clearAllBitmap() {
	}

	private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<InfoTopicModel>> {
		private int reqId;

		@Override
		protected List<InfoTopicModel> doInBackground(Integer... params) {
			// Kept on the task, because onPostExecute gets only the result and needs to know which
			// request it answers.
			reqId = params[0];
			// Runs off the UI thread. The service returns the page it was set up for by
			// initCacheDB.
			return announceService.getAnnounceList();
		}

		@Override
		protected void onPostExecute(List<InfoTopicModel> result) {
			AnnounceActivity.this.onPostExecute(reqId, result);
		}
	}

	/** A row per announcement: its title, text and date. */
	private class AnnounceAdapter extends BaseAutogenAdapter {

		AnnounceAdapter() {
			super(AnnounceActivity.this, AnnounceActivity.this.inflater);
		}

		@Override
		public int getCount() {
			return announceList.size();
		}

		@Override
		public InfoTopicModel getItem(int position) {
			return announceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and all three texts are set on every bind, so a recycled row shows
			// no text from its previous topic.
			if (convertView == null) {
				convertView = inflater.inflate(mcResource.getLayoutId("announce_activity_item"),
						null);
			}
			InfoTopicModel topic = getItem(position);
			setText(convertView, "announce_item_title", topic.getTitle());
			setText(convertView, "announce_item_content", topic.getContentAbbreviated());
			setText(convertView, "announce_item_time",
					MCDateUtil.convertTime(context, topic.getCreateTime(), mcResource));
			return convertView;
		}
	}
}
