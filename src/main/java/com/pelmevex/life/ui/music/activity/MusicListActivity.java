/*
 * Shows a pull-to-refresh, paged list of music items for one board at a time, with a grid for
 * picking the board, ads in the list header and footer, and a highlight on the item now playing.
 * initData loads the cached boards, creates the music service and registers a broadcast receiver.
 * initViews builds the views, which rely on fields set by initData, so initData must run first. A
 * refresh leads to onInitEvent, onRefreshEvent or onMoreEvent, and each starts a
 * LoadDataAsyncTask. The task's result goes to onRefreshPostExecute or onMorePostExecute, which
 * fill musicList and set the list's bottom state. Broadcasts update the now-playing and favour
 * fields on matching items.
 */
package com.pelmevex.life.ui.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.impl.MusicServiceImpl2;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.life.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.life.ui.music.activity.adapter.MusicListAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.AppUtil;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseHomeFragmentActivity implements
		AutogenFinalConstant, AutogenIntentConstant,
		MusicConstant,BoardDelegate {

	private PullToRefreshListView mPullRefreshListView;
	private Animation animation;

	/** 上端总区域 */
	private GridView boardGrid;
	private RelativeLayout boardBox;
	private BoardAdapter gridAdapter;

	private ArrayList<MusicModel> musicList;
	private TextView categoryText;
	private Button boardBtn;
	private ImageView mTopImageView;
	private MusicListAdapter musicListAdapter;

	private Handler handler = new Handler();
	/**
	 * Starts negative, so every load event, which needs boardId >= 0, does nothing until a board
	 * supplies an id. With an empty board list it stays negative and no data is ever loaded.
	 */
	private long boardId = -100000L;

	private List<BoardModel> boardList;
	private long boardCategoryId;
	private MusicService musicService;

	private MusicModel currentPlayedMusic;
	private MediaBroadCastReceiver mediaBroadCastReceiver;

	private RelativeLayout adHeadBox;
	private RelativeLayout adHeadView;
	private RelativeLayout adBottomBox;
	private RelativeLayout adBottomView;
	/**
	 * Records that onPause hid an open board box, so onResume can show it again.
	 */
	private boolean isPauseHideBoardBox = false;

	/**
	 * Stays null until the ad callback runs; LoadDataAsyncTask asks for ads on the initial load
	 * only while this is null.
	 */
	private List<AdModel> adList = null;

	@Override
	protected void initData() {

		// The cached board list must not be null, because it is checked with isEmpty and size
		// throughout without a null check.
		boardList = MusicCacheHelper.getInstance(this).getBoardList();
		musicService = new MusicServiceImpl2(getApplicationContext());
		boardCategoryId = InfoCacheHelper.getInstance(getApplicationContext()).getBoardCategoryId();
		this.pageSize = DEFAULT_PAGE_SIZE;
		musicList = new ArrayList<MusicModel>();
		musicListAdapter = new MusicListAdapter(this, inflater,
				ACTIVITY_TAG);
		// The adapter starts with its own empty list; it first receives musicList through
		// setCurrentMusic or onMorePostExecute.
		musicListAdapter.setMusicList(new ArrayList<MusicModel>());

		mediaBroadCastReceiver = new MediaBroadCastReceiver();
		// The action is the package name followed by a fixed suffix, so only broadcasts sent with
		// exactly that action reach the receiver.
		IntentFilter mediaIntentFilter = new IntentFilter(
				AppUtil.getPackageName(getApplicationContext()) + "com.pelmevex.life.media.list");
		registerReceiver(mediaBroadCastReceiver, mediaIntentFilter);
		if (!boardList.isEmpty()) {
			this.boardId = boardList.get(0).getBoardId();
		}

	}

	@Override
	protected void initViews() {

		setContentView(mcResource.getLayoutId("music_list_activity"));
		categoryText = (TextView) findViewById(mcResource
				.getViewId("music_list_category_text"));
		// 设置标题
		if (!boardList.isEmpty()) {
			categoryText.setText(boardList.get(0).getBoardName());
		}
		boardBtn = (Button) findViewById(mcResource.getViewId("board_btn"));

		// 隐藏分类选择
		if (boardList.isEmpty() || boardList.size()<2) {
			boardBtn.setVisibility(View.GONE);
		}
		boardBox = (RelativeLayout) findViewById(mcResource.getViewId("board_layout"));
		boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));
		// gridAdapter is created only when boards exist; updateBoardUI checks isEmpty for the same
		// case before it uses it.
		if (!boardList.isEmpty()) {
			boardList.get(0).setSelected(true);
			gridAdapter = new BoardAdapter(this, handler, boardList,this);
			boardGrid.setAdapter(gridAdapter);
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("pull_refresh_list"));

		// Must come after mPullRefreshListView is found, because the ad boxes are added to it as
		// header and footer views.
		initAdView();

		mTopImageView = (ImageView) findViewById(mcResource
				.getViewId("lv_backtotop"));
		mPullRefreshListView.setBackToTopView(mTopImageView);

		mPullRefreshListView.setAdapter(musicListAdapter);
		// 滑动监听
		mPullRefreshListView.setScrollListener(listOnScrollListener);
		// 下拉刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh started by the user's drag runs onRefreshEvent (REFRESH_ID);
						// any other refresh runs onInitEvent (LOAD_ID).
						if (mPullRefreshListView.isHand()) {
							onRefreshEvent();
						} else {
							onInitEvent();
						}
					}
				});
		// 加载更多
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						onMoreEvent();
					}
				});
		mPullRefreshListView.onRefresh();
		// With several boards, the picker starts open without its slide animation, just as
		// onResume reopens it.
		if(boardList.size()>1){
			showBoardBoxNoAnim();
		}

	}

	/**
	 * Inflates the same ad layout twice, once for the header and once for the footer, and keeps
	 * each inner mc_ad_box as the container that updateDataOnPostExecute fills. Both views are
	 * added as not selectable.
	 */
	private void initAdView() {

		adHeadBox = (RelativeLayout) inflater.inflate
				(mcResource.getLayoutId("list_ad_layout"), null);
		adHeadView = (RelativeLayout) adHeadBox.findViewById
				(mcResource.getViewId("mc_ad_box"));
		mPullRefreshListView.addHeaderView(adHeadBox, null, false);

		adBottomBox = (RelativeLayout) inflater.inflate
				(mcResource.getLayoutId("list_ad_layout"), null);
		adBottomView = (RelativeLayout) adBottomBox.findViewById
				(mcResource.getViewId("mc_ad_box"));
		mPullRefreshListView.addFooterView(adBottomBox, null, false);

	}

	@Override
	protected void initWidgetActions() {
		boardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boardBox.getVisibility() == View.GONE) {
					showBoardBox();
				} else {
					hideBoardBox();
				}
			}
		});

	}

	/**
	 * Matches items by play URL. A null model clears every item's current flag and
	 * currentPlayedMusic. A match copies the favour count and sign onto the list item and stores
	 * that list item, not the argument, as currentPlayedMusic. For example, with items whose URLs
	 * are a and b and a model with URL b, b becomes current and a does not. With an empty list,
	 * currentPlayedMusic is left as it was.
	 */
	public void setCurrentMusic(MusicModel musicModel) {
		if (musicList != null) {
			for (int i = 0; i < musicList.size(); i++) {
				MusicModel item = musicList.get(i);
				if (musicModel == null) {
					currentPlayedMusic = null;
					item.setCurrItem(false);
				} else {
					if (musicModel.getPlayUrl().equals(item.getPlayUrl())) {
						item.setCurrItem(true);
						item.setFavorNum(musicModel.getFavorNum());
						item.setFavorsSign(musicModel.getFavorsSign());
						currentPlayedMusic = item;
					} else {
						item.setCurrItem(false);
					}
				}
			}
			// Also hands musicList to the adapter. After a load or refresh, this is how the
			// adapter gets the new rows.
			musicListAdapter.setMusicList(musicList);
			musicListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Copies the favour count and sign onto every item with the same play URL, and redraws only if
	 * at least one item matched. musicModel must be non-null.
	 */
	public void setFavorMusic(MusicModel musicModel) {
		if (musicList != null) {
			boolean isRefresh = false;
			for (int i = 0; i < musicList.size(); i++) {
				MusicModel item = musicList.get(i);
				if (musicModel.getPlayUrl().equals(item.getPlayUrl())) {
					item.setFavorNum(musicModel.getFavorNum());
					item.setFavorsSign(musicModel.getFavorsSign());
					isRefresh = true;
				}
			}
			if (isRefresh) {
				musicListAdapter.setMusicList(musicList);
				musicListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 单击分类列表事件
	 */
	@Override
	public void boardClick(int position) {
		// Choosing the board that is already shown just closes the picker without reloading.
		if (boardId != boardList.get(position).getBoardId() ) {
			// The old rows are cleared before the new board loads, so they don't show under the
			// new title.
			clearListView();
			hideBoardBox();
			changeBoardIdEvent(position);
			updateBoardUI(position);
			
		}else{
			hideBoardBox();
		}
	}
	
	
	public void clearListView() {
		musicList.clear();
		musicListAdapter.setMusicList(musicList);
		musicListAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks only the chosen board as selected, sets the title to its name and redraws the grid.
	 */
	private void updateBoardUI(int position) {
		if (!boardList.isEmpty()) {
			for (int i = 0, n = boardList.size(); i < n; i++) {
				BoardModel item = boardList.get(i);
				if (position == i) {
					item.setSelected(true);
					categoryText.setText(boardList.get(position)
							.getBoardName());
				} else {
					item.setSelected(false);
				}
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void showBoardBox() {
		boardBox.setBackgroundDrawable(getResources()
				.getDrawable(
						mcResource.getDrawableId("mc_forum_bg1")));
		boardBox.setVisibility(View.VISIBLE);
		boardBtn.setSelected(true);
		animation = AnimationUtils.loadAnimation(
				getApplicationContext(), mcResource.getAnimId("gallery_top_to_down"));
		boardBox.startAnimation(animation);
	}
	
	private void showBoardBoxNoAnim(){
		boardBox.setBackgroundDrawable(getResources()
				.getDrawable(
						mcResource.getDrawableId("mc_forum_bg1")));
		boardBox.setVisibility(View.VISIBLE);
		boardBtn.setSelected(true);
	}

	private void hideBoardBox() {
		boardBox.setVisibility(View.GONE);
		boardBox.setBackgroundDrawable(null);
		boardBtn.setSelected(false);
	}

	public void changeBoardIdEvent(int position) {

		// The scroll position is saved before boardId changes; a later LOAD_ID result restores it
		// through getCacheDB.
		musicService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
		// 切换分类
		this.boardId = boardList.get(position).getBoardId();

		// 切换分类后加载最新数据
		mPullRefreshListView.onRefresh();

	}

	public void onInitEvent() {
		// A negative boardId means no board has been chosen, so nothing is loaded.
		if (boardId >= 0) {
			MCLogUtil.e("", "onInitEvent");
			// Passes false here and true in onRefreshEvent; apart from the request id, that flag
			// is the only difference between an initial load and a pull refresh.
			musicService.initCacheDB(boardId, pageSize, boardCategoryId, false);
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			// 3: initial load
			loadDataAsyncTask.execute(LOAD_ID);
		}
	}

	public void onRefreshEvent() {
		if (boardId >= 0) {
			MCLogUtil.e("", "onRefreshEvent");
			musicService.initCacheDB(boardId, pageSize, boardCategoryId, true);
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			// 1: pull-down refresh
			loadDataAsyncTask.execute(REFRESH_ID);
		}
	}

	/**
	 * Does not call initCacheDB, so the service goes on paging from its current state rather than
	 * starting over.
	 */
	public void onMoreEvent() {
		if (boardId >= 0) {
			MCLogUtil.e("", "onMoreEvent");
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			// 2: load more
			loadDataAsyncTask.execute(MORE_ID);
		}
	}

	/**
	 * Picks the bottom state from the result. A null result gives 0. An empty result gives 2. An
	 * error code on the first item shows a warning and gives 0. Otherwise the rows replace
	 * musicList. If the list now holds at least totalNum items, the state is 5 with the cache-date
	 * text when the data came from local storage, or 3 when it did not. If not, the state is 0.
	 */
	public void onRefreshPostExecute(final int reqId,
			List<MusicModel> result) {
		MCLogUtil.e("", "onRefreshPostExecute");
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			// An empty initial load clears the shown rows; an empty pull refresh leaves the
			// current rows on screen.
			if (result.isEmpty()) {
				if (reqId == LOAD_ID) {
					musicListAdapter.setMusicList(new ArrayList<MusicModel>());
					musicListAdapter.notifyDataSetChanged();
				}
				mPullRefreshListView.onBottomRefreshComplete(2);
			} else {
				// The service reports failure through an error code on the first element rather
				// than by returning null.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getApplicationContext(), result.get(0)
									.getErrorCode()));
					if (reqId == LOAD_ID) {
						musicListAdapter.setMusicList(new ArrayList<MusicModel>());
						musicListAdapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					// totalNum is read before result.clear() below, because after that result has
					// no first element.
					int totalNum = result.get(0).getTotalNum();
					musicList.clear();
					musicList.addAll(result);
					result.clear();
					MCLogUtil.e("", "musicList" + musicList.size());
					// Puts the now-playing flag back on the fresh items and pushes musicList to
					// the adapter in the same step.
					setCurrentMusic(currentPlayedMusic);
					if (reqId == LOAD_ID) {
						// Only the initial load restores the saved scroll position; a pull refresh
						// keeps the user's position.
						mPullRefreshListView.setSelection(musicService.getCacheDB());
					}
					if (musicList.size() >= totalNum) {
						if (musicService.getMusicByLocal()) {
							String cacheText = MCStringBundleUtil.resolveString(
									mcResource.getStringId("mc_forum_cache_load_more"),
									musicService.getRefreshDate(),
									getApplicationContext());
							mPullRefreshListView.onBottomRefreshComplete(5,
									cacheText);
						} else {
							mPullRefreshListView.onBottomRefreshComplete(3);
						}
					} else {
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
				}
			}
		} else {
			mPullRefreshListView.onBottomRefreshComplete(0);
		}
	}

	/**
	 * Appends a page. An empty page means there is nothing more, so the list shows its end state
	 * (5 or 3) instead of 2.
	 */
	public void onMorePostExecute(List<MusicModel> result) {
		MCLogUtil.e("", "onMorePostExecute");
		if (result != null) {
			if (result.isEmpty()) {
				if (musicService.getMusicByLocal()) {
					String cacheText = MCStringBundleUtil.resolveString(
							mcResource.getStringId("mc_forum_cache_load_more"),
							musicService.getRefreshDate(),
							getApplicationContext());
					mPullRefreshListView.onBottomRefreshComplete(5, cacheText);
				} else {
					mPullRefreshListView.onBottomRefreshComplete(3);
				}
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getApplicationContext(), result.get(0)
									.getErrorCode()));
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					int totalNum = result.get(0).getTotalNum();
					musicList.addAll(result);
					result.clear();
					musicListAdapter.setMusicList(musicList);
					musicListAdapter.notifyDataSetChanged();
					// The size counts all pages loaded so far. For example, 40 rows already shown
					// plus 5 new ones with totalNum 45 gives 45 >= 45, so this is the end of the
					// list.
					if (musicList.size() >= totalNum) {
						if (musicService.getMusicByLocal()) {
							String cacheText = MCStringBundleUtil.resolveString(
									mcResource.getStringId("mc_forum_cache_load_more"),
									musicService.getRefreshDate(),
									getApplicationContext());
							mPullRefreshListView.onBottomRefreshComplete(5,
									cacheText);
						} else {
							mPullRefreshListView.onBottomRefreshComplete(3);
						}
					} else {
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
				}
			}
		} else {
			mPullRefreshListView.onBottomRefreshComplete(0);
		}
	}

	@Override
	protected void onResume() {
		// The picker is reopened only when onPause closed it and there are still several boards.
		if(isPauseHideBoardBox && boardList.size() > 1){
			isPauseHideBoardBox = false;
			showBoardBoxNoAnim();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The open picker is closed while paused and noted for onResume. The scroll position is
		// saved on every pause.
		if(boardBox.getVisibility()==View.VISIBLE){
			isPauseHideBoardBox = true;
			hideBoardBox();
		}
		musicService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mediaBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	protected void clearAllBitmap() {
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		List<String> imgUrls = new ArrayList<String>();
		MusicModel musicModel = null;
		for (int i = startLen; i < endLen; i++) {
			musicModel = musicList.get(i);
			String imageUrl = AsyncTaskLoaderImage.formatUrl(musicModel.getImageUrl(), "100x100");
			imgUrls.add(imageUrl);
		}

		return imgUrls;
	}

	/**
	 * Asks for ads for the top and bottom slots only when isServerMode accepts the result; the
	 * callback stores the list and draws both slots.
	 */
	private void getDataDoInBackground(List result) {

		if (isServerMode(result)) {
			List<Integer> adPositons = new ArrayList<Integer>();
			adPositons.add(MUSIC_LIST_TOP);
			adPositons.add(MUSIC_LIST_BOTTOM);
			// this.toString() is the key that updateDataOnPostExecute also passes to showAd.
			MCRequestDataManager.getAdData(this, this.toString(), true, adPositons, mcAdHelper, null, new MCUIRequestDataMemory() {
				@Override
				public void saveAdToMemory(List<AdModel> adList) {
					MusicListActivity.this.adList = adList;
					updateDataOnPostExecute();
				}
			});
		}
	}

	private void updateDataOnPostExecute() {
		// The slot ids must match the positions requested in getDataDoInBackground.
		MCExhibitionManager.showAd(this.toString(), adHeadView, MUSIC_LIST_TOP, inflater, adList, "list", mcAdHelper);
		MCExhibitionManager.showAd(this.toString(), adBottomView, MUSIC_LIST_BOTTOM, inflater, adList, "list", mcAdHelper);
	}

	/**
	 * reqId picks the flow: REFRESH_ID is a pull refresh, MORE_ID is load more, and LOAD_ID is the
	 * initial load. REFRESH_ID and LOAD_ID replace musicList, while MORE_ID appends to it.
	 */
	private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<MusicModel>> {

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after
		 * doInBackground finishes.
		 */
		private int reqId;

		@Override
		protected List<MusicModel> doInBackground(Integer... params) {
			reqId = params[0];
			List<MusicModel> result = musicService.getMusicList();
			// Ads are requested on every pull refresh, on the initial load only until ads have
			// arrived, and never on load more.
			if (reqId == REFRESH_ID || (reqId == LOAD_ID && adList == null))
			{
				getDataDoInBackground(result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<MusicModel> result) {
			// Any other request id falls through the switch and the result is dropped.
			switch (reqId) {
				case LOAD_ID:
					onRefreshPostExecute(reqId, result);
					break;
				case REFRESH_ID:
					onRefreshPostExecute(reqId, result);
					break;
				case MORE_ID:
					onMorePostExecute(result);
					break;
			}
		}
	}


	/**
	 * Routes each playback broadcast to setFavorMusic or setCurrentMusic, depending on the favour
	 * flag.
	 */
	public class MediaBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			MusicModel musicModel = (MusicModel) intent
					.getSerializableExtra("media_music");
			boolean isFavor = intent.getBooleanExtra(
					"media_fragment_isfavor", false);
			// A missing flag counts as false, so the message is taken as a now-playing change; a
			// null music extra then clears the highlight.
			if (isFavor) {
				setFavorMusic(musicModel);
			} else {
				setCurrentMusic(musicModel);
			}
		}

	}

}
