/*
 * Shows the comment replies of a music topic in a pull-to-refresh list, loads them page by page
 * and posts new replies. initViews depends on initData having set musicModel, inflater and
 * mcAdHelper, and builds the header and footer ad boxes and the adapter from them;
 * initWidgetActions then registers the listeners and requests the first refresh. A top refresh
 * reloads page 1, replaces the reply list and requests ads, while a bottom refresh appends the
 * next page. page, totalNum and replyModelList are shared by both load paths and the adapter.
 */
package com.pelmevex.life.ui.music.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.music.activity.adapter.MusicCommentsAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicCommentsActivity extends BaseActivity implements
		MCConstant, MusicConstant, AutogenFinalConstant {

	private PostsService postsService;
	private MusicCommentsAdapter musicReplyAdapter;
	private List<ReplyModel> replyModelList;
	private LayoutInflater inflater;
	private Button commentsReplyBtn;
	private Button commentsBackBtn;
	private EditText commentsReplyText;
	private TextView commentsTitle;
	private PullToRefreshListView pullToRefreshListView;
	private int pageSize = 10;
	/**
	 * Next page number for a bottom refresh; a pull refresh resets it to 1 and each successful
	 * load increments it.
	 */
	private int page = 1;
	/**
	 * Total reply count, updated only by a pull refresh from the post whose type is 1.
	 */
	private int totalNum = 0;
	private MusicModel musicModel;
	private String noRepliesContent;
	/**
	 * Both markers are passed as one-character strings to createPublishTopicJson when a reply is
	 * sent.
	 */
	protected final char splitChar = (char) 223;// 分隔符
	protected final char tagImg = (char) 225;// 图片标记符号
	private MCAdHelper mcAdHelper;
	private RelativeLayout adHeadBox;
	private RelativeLayout adHeadView;
	private RelativeLayout adBottomBox;
	private RelativeLayout adBottomView;
	/**
	 * Filled by the ad request callback and read when the ads are shown.
	 */
	private List<AdModel> adList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(this);
		mcAdHelper = new MCAdHelper(this);
		replyModelList = new ArrayList<ReplyModel>();
		postsService = new PostsServiceImpl(getApplicationContext());
		// The topic being commented on; its board and topic ids address every page load and every
		// reply.
		musicModel = (MusicModel) getIntent().getSerializableExtra("media_music");
		noRepliesContent = getString(mcResource
				.getStringId("mc_forum_no_replies_content"));
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("music_comments_layout"));
		pullToRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("comments_listview"));
		initAdView();
		ImageView mTopImageView = (ImageView) findViewById(mcResource
				.getViewId("comments_backtotop"));
		commentsReplyBtn = (Button) findViewById(mcResource
				.getViewId("comments_reply_btn"));
		commentsBackBtn = (Button) findViewById(mcResource
				.getViewId("comments_back_btn"));
		commentsTitle = (TextView) findViewById(mcResource
				.getViewId("comments_title"));
		commentsTitle.setText(musicModel.getSong());
		commentsReplyText = (EditText) findViewById(mcResource
				.getViewId("comments_reply_text"));
		pullToRefreshListView.setBackToTopView(mTopImageView);
		musicReplyAdapter = new MusicCommentsAdapter(this, replyModelList,
				pullToRefreshListView, mcAdHelper, inflater, pageSize,musicModel);
		pullToRefreshListView.setAdapter(musicReplyAdapter);
	}

	/**
	 * Two separate inflations of the same layout give independent header and footer boxes, both
	 * added as non-selectable; initViews calls this before setAdapter.
	 */
	private void initAdView() {
		adHeadBox = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("list_ad_layout"), null);
		adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
				.getViewId("mc_ad_box"));
		pullToRefreshListView.addHeaderView(adHeadBox, null, false);
		adBottomBox = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("list_ad_layout"), null);
		adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
				.getViewId("mc_ad_box"));
		pullToRefreshListView.addFooterView(adBottomBox, null, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackResult();
	}

	public void onBackResult() {
		finish();
	}

	@Override
	protected void initWidgetActions() {
		commentsBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackResult();
			}
		});
		commentsReplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continues only when the login check passes; blank text shows the minimum-length
				// message instead of sending.
				if (LoginInterceptor.doInterceptor(MusicCommentsActivity.this, null, null)) {
					String text = commentsReplyText.getText().toString();
					if (!StringUtil.isEmpty(text)) {
						new ReplyTextAsyncTask(postsService
								.createPublishTopicJson(text, splitChar
										+ "", tagImg
										+ "")).execute();
					} else {
						Toast.makeText(
								getApplicationContext(),
								mcResource
										.getStringId("mc_forum_publish_min_length_error"),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new PostsByDescAsyncTask(true).execute();
			}
		});
		pullToRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						new PostsByDescAsyncTask(false).execute();
					}
				});
		// Requests the first refresh once both listeners are registered.
		pullToRefreshListView.onRefresh();
	}

	@Override
	protected void clearAllBitmap() {

	}

	private class ReplyTextAsyncTask extends AsyncTask<Void, Void, String> {
		private String text = null;

		public ReplyTextAsyncTask(String text) {
			this.text = text;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			return postsService.replyTopic(musicModel.getBoardId(), musicModel.getTopicId(), text, null,
					-1L, false, -1L);
		}

		@Override
		protected void onPostExecute(String str) {
			// A null result counts as success: the list is asked to refresh, the input is cleared
			// and the success message shown; any returned string shows the send-status message
			// instead.
			if (str == null) {
				pullToRefreshListView.onRefresh();
				commentsReplyText.setText("");
				Toast.makeText(
						getApplicationContext(),
						mcResource
								.getStringId("mc_forum_reply_succ"),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						mcResource
								.getStringId("mc_forum_msg_send_status"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PostsByDescAsyncTask extends
			AsyncTask<Void, Void, List<PostsModel>> {
		private boolean isPullToRefresh;

		public PostsByDescAsyncTask(boolean isPullToRefresh) {
			this.isPullToRefresh = isPullToRefresh;
		}

		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			// A pull refresh always asks for page 1 whatever page holds, and also starts the ad
			// request on the background thread before page is reset to 1.
			List<PostsModel> postsModelList = postsService
					.getPostsByDesc(musicModel.getBoardId(),
					musicModel.getTopicId(), isPullToRefresh ? 1 : page, pageSize);
			if (isPullToRefresh) {
				getDataDoInBackground(postsModelList);
				page = 1;
			}
			return postsModelList;
		}

		@Override
		protected void onPostExecute(List<PostsModel> postsModelList) {
			// A null or empty result passes 3, and an error code on the first post passes 0 and
			// shows the converted error; only the remaining case changes the reply list.
			if (postsModelList != null) {
				if (postsModelList.isEmpty()) {
					pullToRefreshListView.onBottomRefreshComplete(3);
				} else if (!StringUtil.isEmpty(postsModelList.get(0)
						.getErrorCode())) {
					pullToRefreshListView.onBottomRefreshComplete(0);
					Toast.makeText(
							getApplicationContext(),
							MCForumErrorUtil.convertErrorCode(
									getApplicationContext(),
									postsModelList.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the post with type 1 carries the total count; replies are the posts of
					// any other type.
					if (isPullToRefresh) {
						for (int i = 0; i < postsModelList.size(); i++) {
							PostsModel postsMode = postsModelList.get(i);
							if (postsMode.getPostType() == 1) {
								totalNum = postsMode.getTotalNum();
							}
						}
					}
					if (isPullToRefresh) {
						// Clearing only on a pull refresh makes it replace the list, while a
						// bottom refresh appends.
						replyModelList.clear();
					}
					for (int i = 0; i < postsModelList.size(); i++) {
						PostsModel postsMode = postsModelList.get(i);
						if (postsMode.getPostType() != 1) {
							ReplyModel replyModel = postsMode.getReply();
							replyModel.setTotalNum(totalNum);
							// Each reply is tagged with the page it came from: after a pull
							// refresh page is 1 here, and the increment below makes the next
							// bottom refresh request page 2.
							replyModel.setPage(page);
							replyModelList.add(replyModel);
						}
					}
					page++;
					musicReplyAdapter.setReplyModelList(replyModelList);
					musicReplyAdapter.notifyDataSetChanged();
					if (isPullToRefresh) {
						pullToRefreshListView.onRefreshComplete();
						// Example with totalNum 25 and 10 replies per load: after the refresh and
						// one bottom load the list holds 20, below 25, so 0 is passed; the next
						// load brings it to 25 and 3 is passed.
						if (replyModelList.size() >= totalNum) {
							pullToRefreshListView.onBottomRefreshComplete(3);
						} else {
							pullToRefreshListView.onBottomRefreshComplete(0);
						}
					} else {
						if (replyModelList.size() < totalNum) {
							pullToRefreshListView.onBottomRefreshComplete(0);
						} else {
							pullToRefreshListView.onBottomRefreshComplete(3);
						}
					}
				}
			} else {
				pullToRefreshListView.onBottomRefreshComplete(3);
			}
			// An empty reply list overrides whatever was passed above and shows the no-replies
			// text.
			if (replyModelList.size() == 0) {
				pullToRefreshListView
						.onBottomRefreshComplete(2, noRepliesContent);
			}
		}
	}

	/**
	 * The head and bottom ad placements are requested only when isServerMode accepts the result. The
	 * callback stores the ads and shows them.
	 */
	private void getDataDoInBackground(List<PostsModel> postsModelList) {
		// Runs on the AsyncTask's background thread as part of a pull refresh.
		if (isServerMode(postsModelList)) {
			List<Integer> adPositons = new ArrayList<Integer>();
			adPositons.add(MUSIC_COMMENT_LIST_TOP);
			adPositons.add(MUSIC_COMMENT_LIST_BOTTOM);
			MCRequestDataManager.getAdData(this, toString(), true,
					adPositons, mcAdHelper, null,
					new MCUIRequestDataMemory() {
						@Override
						public void saveAdToMemory(List<AdModel> adList) {
							// The ads are kept in adList so updateDataOnPostExecute can show both
							// placements from the same list.
							MusicCommentsActivity.this.adList = adList;
							updateDataOnPostExecute();
						}

					});
		}
	}

	/**
	 * MUSIC_COMMENT_LIST_TOP fills the header box and MUSIC_COMMENT_LIST_BOTTOM the footer box.
	 */
	private void updateDataOnPostExecute() {
		// This activity's toString() is the key for both placements, the same key given to
		// getAdData.
		MCExhibitionManager.showAd(toString(), adHeadView, MUSIC_COMMENT_LIST_TOP,
				inflater, adList, "list", mcAdHelper);
		MCExhibitionManager.showAd(toString(), adBottomView, MUSIC_COMMENT_LIST_BOTTOM, inflater,
				adList, "list", mcAdHelper);
	}

}
