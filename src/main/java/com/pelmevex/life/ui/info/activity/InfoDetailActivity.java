/*
 * Shows one info topic of a list, stepped with previous and next. initData copies the topic list,
 * finds the flagged topic, and registers infoDetailActivityDelegate with InfoListActivity and
 * RecommendFragment. showTopic starts a LoadPostAsyncTask for the post, and a result for a
 * position already left is dropped. Next at the last topic asks the static
 * infoListActivityDelegate for more and sets waitingForMore. The grown list arrives through the
 * registered delegate, which then moves to the first new topic.
 */
package com.pelmevex.life.ui.info.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.life.ui.info.activity.delegate.InfoListActivityDelegate;
import com.pelmevex.life.ui.info.activity.fragment.RecommendFragment;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One info topic of a list: its title and content. Previous and next move through the list it was
 * opened with ("infoToDetail", the tapped topic flagged currItem); past the last loaded topic the
 * list behind it is asked for more, and the grown list comes back through the delegate this
 * screen gives the lists.
 */
public class InfoDetailActivity extends BaseActivity {

	/** Static, like the lists' delegates: the list that opens this screen sets it. */
	private static InfoListActivityDelegate infoListActivityDelegate;

	private InfoService infoService;
	private ArrayList<InfoTopicModel> infoTopicList;
	/**
	 * Index into infoTopicList; it stays 0 when no topic is flagged.
	 */
	private int currPosition;
	/**
	 * Passed back with loadMoreData, so the list side knows which of its fragments to grow.
	 */
	private int listFragmentPosition;
	// Set while the list behind is loading the topic after the last one.
	private boolean waitingForMore;

	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	private Button preBtn;
	private Button nextBtn;

	private final InfoDetailActivityDelegate infoDetailActivityDelegate = new InfoDetailActivityDelegate() {
		@Override
		public void loadMoreData(List<InfoTopicModel> list) {
			// Only a longer list that starts with the same topic is taken, so a load of another
			// list does not replace the one shown.
			if (list.size() <= infoTopicList.size()
					|| list.get(0).getTopicId() != infoTopicList.get(0).getTopicId()) {
				return;
			}
			// A copy, for the same reason as in initData.
			infoTopicList = new ArrayList<InfoTopicModel>(list);
			if (waitingForMore) {
				waitingForMore = false;
				// Moves onto the first new topic, e.g. from 19 to 20 when the list grows from 20
				// to 40.
				currPosition++;
				showTopic();
			}
		}
	};

	public static InfoListActivityDelegate getInfoListActivityDelegate() {
		return infoListActivityDelegate;
	}

	public static void setInfoListActivityDelegate(InfoListActivityDelegate delegate) {
		infoListActivityDelegate = delegate;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		infoService = new InfoServiceImpl(this);
		// A copy: the extra may be the very list the list screen keeps growing.
		infoTopicList = new ArrayList<InfoTopicModel>();
		List<InfoTopicModel> topics = (List<InfoTopicModel>) intent.getSerializableExtra("infoToDetail");
		if (topics != null) {
			infoTopicList.addAll(topics);
		}
		listFragmentPosition = intent.getIntExtra("listFragmentPosition", 0);
		// The first flagged topic wins.
		for (int i = 0; i < infoTopicList.size(); i++) {
			if (infoTopicList.get(i).isCurrItem()) {
				currPosition = i;
				break;
			}
		}
		// Registered with both list sources; a later detail screen replaces this registration.
		InfoListActivity.setInfoDetailActivityDelegate(infoDetailActivityDelegate);
		RecommendFragment.setInfoDetailDelegate(infoDetailActivityDelegate);
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("info_detail_activity"));
		titleText = (TextView) findViewById(mcResource.getViewId("info_detail_title_text"));
		timeText = (TextView) findViewById(mcResource.getViewId("info_detail_time_text"));
		contentText = (TextView) findViewById(mcResource.getViewId("info_detail_content_text"));
		preBtn = (Button) findViewById(mcResource.getViewId("info_detail_pre_btn"));
		nextBtn = (Button) findViewById(mcResource.getViewId("info_detail_next_btn"));
		if (!infoTopicList.isEmpty()) {
			showTopic();
		} else {
			// With nothing to show, both buttons stay disabled.
			nextBtn.setEnabled(false);
			preBtn.setEnabled(false);
		}
	}

	@Override
	protected void initWidgetActions() {
		preBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currPosition > 0) {
					// Moving by hand cancels a pending wait, so a late load does not jump ahead.
					waitingForMore = false;
					currPosition--;
					showTopic();
				}
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currPosition < infoTopicList.size() - 1) {
					waitingForMore = false;
					currPosition++;
					showTopic();
				} else if (infoListActivityDelegate != null && !infoTopicList.isEmpty()) {
					waitingForMore = true;
					infoListActivityDelegate.loadMoreData(listFragmentPosition);
				}
			}
		});
	}

	private void showTopic() {
		InfoTopicModel topic = infoTopicList.get(currPosition);
		titleText.setText(topic.getTitle());
		timeText.setText(MCDateUtil.convertTime(this, topic.getCreateTime(), mcResource));
		contentText.setText(mcResource.getStringId("info_detail_loading"));
		// Only previous is set here; next stays enabled, because at the end it asks for more.
		preBtn.setEnabled(currPosition > 0);
		// The position is captured, so onPostExecute can tell whether the user is still on this
		// topic.
		LoadPostAsyncTask task = new LoadPostAsyncTask(currPosition);
		addAsyncTask(task);
		task.execute(topic);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only its own registration, so a newer detail screen keeps its own.
		if (InfoListActivity.getInfoDetailActivityDelegate() == infoDetailActivityDelegate) {
			InfoListActivity.setInfoDetailActivityDelegate(null);
		}
		if (RecommendFragment.getInfoDetailDelegate() == infoDetailActivityDelegate) {
			RecommendFragment.setInfoDetailDelegate(null);
		}
	}

	@Override
	protected void clearAllBitmap() {
	}

	private class LoadPostAsyncTask extends AsyncTask<InfoTopicModel, Void, InfoPostModel> {
		private final int position;

		LoadPostAsyncTask(int position) {
			this.position = position;
		}

		@Override
		protected InfoPostModel doInBackground(InfoTopicModel... params) {
			// Fetches the post by the topic's board and topic ids, off the UI thread.
			return infoService.getInfoPostList(params[0].getBoardId(), params[0].getTopicId());
		}

		@Override
		protected void onPostExecute(InfoPostModel post) {
			// A result for a topic the user has already left is dropped.
			if (position != currPosition) {
				return;
			}
			if (!StringUtil.isEmpty(post.getErrorCode())) {
				// The "loading" text is cleared before the warning, so it does not stay on screen.
				contentText.setText("");
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
						post.getErrorCode()));
				return;
			}
			// The post's own title replaces the list's title only when it has one.
			if (!StringUtil.isEmpty(post.getTitle())) {
				titleText.setText(post.getTitle());
			}
			contentText.setText(post.getContent());
		}
	}
}
