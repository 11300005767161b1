/*
 * Shows a pull-to-refresh list of info topics for one board from a cached board list, with a
 * weather header, a head and a bottom ad slot, and a drop-down board grid. initData reads the
 * caches, config and services and picks the first board; initViews reads that state to build the
 * list and, when a board exists, asks the list to refresh. Initial loads, pull refreshes and
 * more-loads each run a LoadDataAsyncTask, which fetches through infoService off the main thread
 * and, by request id, hands the result to onRefreshPostExecute or onMorePostExecute. Those two
 * methods update the shared infoTopicList, the adapter and the list's bottom state. Two static
 * delegates link this screen with InfoDetailActivity, so a detail screen can ask for more rows and
 * receive the grown list.
 */
package com.pelmevex.life.ui.info.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl2;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.life.ui.activity.helper.WeatherCacheHelper;
import com.pelmevex.life.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.life.ui.info.activity.adapter.InfoListAdapter;
import com.pelmevex.life.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.life.ui.info.activity.delegate.InfoListActivityDelegate;
import com.pelmevex.life.ui.weather.activity.WeatherActivity;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.MCTouchUtil;
import com.mobcent.base.forum.android.util.MCWeatherUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseHomeFragmentActivity implements
		AutogenFinalConstant, AutogenIntentConstant, BoardDelegate {

	/**
	 * Static, so it is shared by all instances; after each successful more-load, onMorePostExecute
	 * passes it the whole grown topic list.
	 */
	private static InfoDetailActivityDelegate infoDetailActivityDelegate;

	/**
	 * Created in initData. Initial loads and refreshes call initCacheDB before fetching, and
	 * more-loads do not, so a more-load continues from whatever state the last init left.
	 */
	private InfoService infoService;
	private ConfigService configService;
	private WeatherService weatherService;
	/**
	 * Each box is the inflated header or footer; the view inside it is the slot that showAd fills.
	 */
	private RelativeLayout adBottomView;
	private RelativeLayout adBottomBox;
	private RelativeLayout adHeadView;
	private RelativeLayout adHeadBox;

	private ImageButton categoryBtn;
	private ImageButton shareBtn;

	private TextView categoryText;
	private Button boardBtn;
	private RelativeLayout boardBox;
	private GridView boardGrid;

	private RelativeLayout weatherView;
	private RelativeLayout weatherListBox;
	private TextView dateText;
	private TextView weekText;
	private TextView infoText;
	private TextView temperatureText;
	private ImageView iconImg;

	private PullToRefreshListView mPullRefreshListView;
	private ImageView mTopImageView;

	private InfoListAdapter infoListAdapter;
	/**
	 * Rows currently shown. It is cleared on a board change and on a successful refresh, appended
	 * to on a more-load, and indexed by getImageUrls.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;
	private ImageButton adChannelBtn;
	/**
	 * Read from the cache. Its first entry picks the starting board, and the selected flags on its
	 * entries drive the board grid.
	 */
	private List<BoardModel> boardList;
	private BoardAdapter gridAdapter;

	/**
	 * Stays null until the first ad callback; while it is null, an initial load (LOAD_ID) also
	 * requests ads.
	 */
	private List<AdModel> adList;

	/**
	 * Only when this is zero or more do the init, refresh and more events start a load.
	 */
	private long boardId;
	private long boardCategoryId;
	private Animation animation;

	/**
	 * Filled from the cache. updateWeather replaces it from the network only when it is empty, and
	 * it is reassigned on that background thread.
	 */
	private List<WeatherModel> netWeatherList;

	/**
	 * Created in the constructor; weather results are posted through it, and it is also handed to
	 * BoardAdapter.
	 */
	private Handler handler;

	/**
	 * When read from config as 2, the weather header is enabled for the all-boards entry.
	 */
	private int formatId;

	public InfoListActivity() {
		// -100000 marks "no board available"
		boardId = -100000;
		handler = new Handler();
	}

	/**
	 * initViews reads boardList, boardId, formatId and infoListAdapter, all set here, so this must
	 * run first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		
		boardList = InfoCacheHelper.getInstance(this).getBoardList();
		netWeatherList = WeatherCacheHelper.getInstance(
				getApplicationContext()).getWeatherList();
		infoService = new InfoServiceImpl2(this);
		configService = new ConfigServiceImpl(this);
		weatherService = new WeatherServiceImpl(this);
		boardCategoryId = InfoCacheHelper.getInstance(getApplicationContext())
				.getBoardCategoryId();
		// The same page size goes to the adapter and to every initCacheDB call.
		pageSize = DEFAULT_PAGE_SIZE;
		infoListAdapter = new InfoListAdapter(this, ACTIVITY_TAG,
				new ArrayList<InfoTopicModel>(), inflater, pageSize);
		infoTopicList = new ArrayList<InfoTopicModel>();
		ConfigModel configModel = configService.getConfigModel();
		formatId = configModel.getFormatId();
		// With no cached boards, boardId keeps its constructor value, and initViews then skips the
		// first load.
		if (!boardList.isEmpty()) {
			boardId = boardList.get(0).getBoardId();
		}

		// A detail screen that asks for more rows triggers onMoreEvent here; currPosition is
		// ignored. The rows come back through infoDetailActivityDelegate in onMorePostExecute.
		InfoDetailActivity
				.setInfoListActivityDelegate(new InfoListActivityDelegate() {
					@Override
					public void loadMoreData(int currPosition) {
						onMoreEvent();
					}
				});

	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("info_list_activity"));
		categoryBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_list_category_btn"));
		MCTouchUtil.createTouchDelegate(categoryBtn, 30);
		shareBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_list_share_btn"));
		adChannelBtn = (ImageButton) findViewById(mcResource
				.getViewId("ad_channel_btn"));
		// When the stored channel id equals 1002, the ad-channel button takes the place of the
		// share button.
		if (getAdChannel() == 1002L) {
			adChannelBtn.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.GONE);
		} else {
			adChannelBtn.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
		}
		categoryText = (TextView) findViewById(mcResource
				.getViewId("info_list_category_text"));
		if (!boardList.isEmpty()) {
			categoryText.setText(boardList.get(0).getBoardName());
		}
		boardBtn = (Button) findViewById(mcResource.getViewId("board_btn"));
		// With fewer than two boards there is nothing to switch to, so the board button is hidden.
		if (boardList.isEmpty() || boardList.size() < 2) {
			boardBtn.setVisibility(View.GONE);
		}
		boardBox = (RelativeLayout) findViewById(mcResource
				.getViewId("board_layout"));
		boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));
		// gridAdapter exists only when there are boards; updateBoardUI touches it only inside a
		// matching non-empty check.
		if (!boardList.isEmpty()) {
			boardList.get(0).setSelected(true);
			gridAdapter = new BoardAdapter(this, handler, boardList, this);
			boardGrid.setAdapter(gridAdapter);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("pull_refresh_list"));

		// Headers are added in this order, so the weather header sits above the head ad slot. Both
		// need mPullRefreshListView to be found first.
		initWeatherView();
		initAdView();
		
		// On this path, updateWeatherView may read local weather synchronously when the cache is
		// empty.
		if (ALL_BOARD_ID == boardId && formatId == 2) {
			updateWeatherView(netWeatherList);
		} else {
			updateNoAllBoardWeatherView();
		}
		mTopImageView = (ImageView) findViewById(mcResource
				.getViewId("lv_backtotop"));
		
		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView.setAdapter(infoListAdapter);
		mPullRefreshListView.setScrollListener(listOnScrollListener);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A manual pull reloads with REFRESH_ID and refetches weather only for the
						// all board in format 2. Any other trigger runs the initial load (LOAD_ID).
						if (mPullRefreshListView.isHand()) {
							if (ALL_BOARD_ID == boardId && formatId == 2) {
								updateWeather();
							}
							onRefreshEvent();
						} else {
							onInitEvent();
						}
					}
				});
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						onMoreEvent();
					}
				});
		// With a board, this starts the first load through the refresh listener path. Otherwise
		// the bottom bar is hidden, since there is nothing to load.
		if (boardId != -100000) {
			mPullRefreshListView.onRefresh();
		} else {
			mPullRefreshListView.hideBottom();
		}
	}

	/**
	 * Fetches from the network only when no weather is cached. The view update is posted through
	 * handler so that the views are changed on the thread that created the activity.
	 */
	private void updateWeather() {
		new Thread() {

			@Override
			public void run() {
				if (netWeatherList.isEmpty()) {
					netWeatherList = weatherService.getWeatherInfo();
					WeatherCacheHelper.getInstance(getApplicationContext())
							.setWeatherList(netWeatherList);
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateWeatherView(netWeatherList);
						}
					});
				}

			}

		}.start();

	}

	private void initWeatherView() {
		weatherView = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("info_list_activity_fragment_weather"),
				null);
		weatherListBox = (RelativeLayout) weatherView.findViewById(mcResource
				.getViewId("weather_list_box"));
		dateText = (TextView) weatherView.findViewById(mcResource
				.getViewId("weather_date"));
		weekText = (TextView) weatherView.findViewById(mcResource
				.getViewId("weather_week"));
		infoText = (TextView) weatherView.findViewById(mcResource
				.getViewId("weather_info"));
		temperatureText = (TextView) weatherView.findViewById(mcResource
				.getViewId("weather_temperature"));
		iconImg = (ImageView) weatherView.findViewById(mcResource
				.getViewId("weather_icon"));
		mPullRefreshListView.addHeaderView(weatherView, null, false);
	}

	private void initAdView() {
		adHeadBox = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("list_ad_layout"), null);
		adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
				.getViewId("mc_ad_box"));
		mPullRefreshListView.addHeaderView(adHeadBox, null, false);

		adBottomBox = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("list_ad_layout"), null);
		adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
				.getViewId("mc_ad_box"));
		mPullRefreshListView.addFooterView(adBottomBox, null, false);
	}

	/**
	 * Falls back to local weather when the given list is empty and writes that to the cache; only
	 * the parameter is reassigned, not netWeatherList. The first entry fills the header and makes
	 * it open WeatherActivity. updateBoardWeatherView always runs at the end, so the header's size
	 * and visibility match the current board.
	 */
	private void updateWeatherView(List<WeatherModel> weatherList) {
		WeatherModel weatherModel = null;
		if (weatherList.isEmpty()) {
			weatherList = weatherService.getWeatherInfoByLocal();
			WeatherCacheHelper.getInstance(getApplicationContext())
					.setWeatherList(weatherList);
		}
		if (!weatherList.isEmpty()) {
			weatherModel = weatherList.get(0);
		}
		if (weatherModel != null) {
			dateText.setText(weatherModel.getCity() + " "
					+ weatherModel.getDate());
			weekText.setText(weatherModel.getWeek());
			infoText.setText(weatherModel.getWeather());
			temperatureText.setText(weatherModel.getTemperature());
			iconImg.setBackgroundResource(MCWeatherUtil.getInstance(
					getApplicationContext()).getWeatherIcon(
					weatherModel.getPicInfo()));
			weatherView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							WeatherActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
		updateBoardWeatherView();
	}

	@Override
	protected void initWidgetActions() {
		adChannelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("webViewUrl", getResources().getString(
						mcResource.getStringId("mc_ad_channel_url")));
				startActivity(intent);

			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCAutogenShareHelper
						.shareAppInfo(InfoListActivity.this);
			}
		});
		// The same button opens or closes the board grid, depending on its current visibility.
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

	private long getAdChannel() {
		return SharedPreferencesDB.getInstance(this).getChannelId();
	}

	/**
	 * Tapping the current board only closes the grid. For another board, say at position 2, the
	 * list is emptied, the grid closes, boardId becomes that board's id and a refresh starts, and
	 * then only entry 2 is marked selected and its name is shown.
	 */
	@Override
	public void boardClick(int position) {
		if (boardId != boardList.get(position).getBoardId()) {
			clearListView();
			hideBoardBox();
			changeBoardIdEvent(position);
			updateBoardUI(position);
		} else {
			hideBoardBox();
		}
	}

	/**
	 * Clears the shared list in place and rebinds it, so old rows vanish before the new board's
	 * rows arrive.
	 */
	private void clearListView() {
		infoTopicList.clear();
		infoListAdapter.setInfoTopicList(infoTopicList);
		infoListAdapter.notifyDataSetChanged();
	}

	/**
	 * The background is set only while the box is shown; hideBoardBox removes it again.
	 */
	private void showBoardBox() {
		boardBox.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_bg1")));
		boardBox.setVisibility(View.VISIBLE);
		boardBtn.setSelected(true);
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				mcResource.getAnimId("gallery_top_to_down"));
		boardBox.startAnimation(animation);
	}

	/**
	 * Walks every board so that exactly the tapped position ends up selected, then redraws the
	 * grid.
	 */
	private void updateBoardUI(int position) {
		if (!boardList.isEmpty()) {
			int size = boardList.size();
			for (int i = 0; i < size; i++) {
				BoardModel boardModel = boardList.get(i);
				if (position == i) {
					boardModel.setSelected(true);
					categoryText.setText(boardList.get(position).getBoardName());
				} else {
					boardModel.setSelected(false);
				}
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void hideBoardBox() {
		boardBox.setVisibility(View.GONE);
		boardBox.setBackgroundDrawable(null);
		boardBtn.setSelected(false);
	}

	/**
	 * An open board grid takes the back press first; only when it is hidden does the screen go
	 * back.
	 */
	@Override
	public void onBackPressed() {
		if (boardBox.getVisibility() == View.VISIBLE) {
			hideBoardBox();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		if (boardBox.getVisibility() == View.VISIBLE) {
			boardBox.setVisibility(View.GONE);
			boardBtn.setSelected(false);
		}
		super.onPause();
	}

	@Override
	protected void clearAllBitmap() {

	}

	/**
	 * Builds URLs for rows from startLen up to endLen, excluding endLen, so endLen must not exceed
	 * infoTopicList's size. For example, 0 and 3 give three URLs for the first three rows, each
	 * made from base URL plus image path at size 100x100.
	 */
	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		List<String> imgUrls = new ArrayList<String>();
		for (int i = startLen; i < endLen; i++) {
			InfoTopicModel infoTopicModel = infoTopicList.get(i);
			String imageUrl = AsyncTaskLoaderImage.formatUrl(
					infoTopicModel.getBaseUrl() + infoTopicModel.getImageUrl(),
					"100x100");
			imgUrls.add(imageUrl);
		}
		return imgUrls;
	}

	/**
	 * The first visible position is saved before boardId changes. An initial load later scrolls
	 * back to the position the cache returns.
	 */
	private void changeBoardIdEvent(int position) {
		infoService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
		boardId = boardList.get(position).getBoardId();
		updateBoardWeatherView();
		mPullRefreshListView.onRefresh();
	}

	/**
	 * The false flag passed to initCacheDB separates this initial load from a pull refresh.
	 * Earlier registered tasks are removed through the base class before the new task is
	 * registered and run.
	 */
	private void onInitEvent() {
		if (boardId >= 0) {
			MCLogUtil.i(ACTIVITY_TAG, "onInitEvent");
			infoService.initCacheDB(boardId, pageSize, boardCategoryId, false);
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			loadDataAsyncTask.execute(LOAD_ID);
		}
	}

	/**
	 * Same as onInitEvent except that initCacheDB gets true and the task runs with REFRESH_ID.
	 */
	private void onRefreshEvent() {
		if (boardId >= 0) {
			MCLogUtil.i(ACTIVITY_TAG, "onRefreshEvent");
			infoService.initCacheDB(boardId, pageSize, boardCategoryId, true);
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			loadDataAsyncTask.execute(REFRESH_ID);
		}
	}

	/**
	 * No initCacheDB here, so the service pages on from its current state.
	 */
	private void onMoreEvent() {
		if (boardId >= 0) {
			MCLogUtil.i(ACTIVITY_TAG, "onMoreEvent");
			removeAsyncTask();
			LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
			addAsyncTask(loadDataAsyncTask);
			loadDataAsyncTask.execute(MORE_ID);
		}
	}

	/**
	 * Handles REFRESH_ID and LOAD_ID. A null result gives state 0. An empty result gives state 2. An error
	 * code on the first item is shown as a message, with state 0. Otherwise the list is replaced.
	 */
	private void onRefreshPostExecute(int reqId, List<InfoTopicModel> result) {
		MCLogUtil.i(ACTIVITY_TAG, "onRefreshPostExecute");
		// The top refresh indicator is closed whatever the outcome.
		mPullRefreshListView.onRefreshComplete();
		String cacheText;
		if (result != null) {
			if (result.isEmpty()) {
				resetListView(reqId);
				mPullRefreshListView.onBottomRefreshComplete(2);
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getApplicationContext(), result.get(0)
									.getErrorCode()));
					resetListView(reqId);
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					// The total comes from the first item only.
					int totalNum = result.get(0).getTotalNum();
					infoTopicList.clear();
					infoTopicList.addAll(result);
					// The rows now live in infoTopicList, so the task's list is emptied.
					result.clear();
					infoListAdapter.setInfoTopicList(infoTopicList);
					infoListAdapter.notifyDataSetChanged();
					// Only an initial load restores the scroll position that infoService has
					// saved; a pull refresh keeps the top.
					if (reqId == LOAD_ID) {
						mPullRefreshListView.setSelection(infoService
								.getCacheDB());
					}
					// For example, with a total of 20 and 20 rows shown, the result is state 5
					// with a date message if the rows came from the local cache, or state 3 if
					// not. With a total of 45 and 20 rows shown, the result is state 0.
					if (infoTopicList.size() >= totalNum) {
						if (infoService.getInfoByLocal()) {
							cacheText = MCStringBundleUtil
									.resolveString(
											mcResource
													.getStringId("mc_forum_cache_load_more"),
											infoService.getRefreshDate(),
											getApplicationContext());
							mPullRefreshListView.onBottomRefreshComplete(
									5,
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
			resetListView(reqId);
		}
	}

	/**
	 * An empty result ends paging with state 5 or 3, the same way as in onRefreshPostExecute. An
	 * error shows a message and gives state 0 without touching the rows, and a null result gives
	 * state 0 only. Otherwise the rows are appended and the full list is passed to the detail
	 * delegate.
	 */
	private void onMorePostExecute(List<InfoTopicModel> result) {
		MCLogUtil.i(ACTIVITY_TAG, "onMorePostExecute");
		String cacheText;
		if (result != null) {
			if (result.isEmpty()) {
				if (infoService.getInfoByLocal()) {
					cacheText = MCStringBundleUtil.resolveString(
							mcResource.getStringId("mc_forum_cache_load_more"),
							infoService.getRefreshDate(),
							getApplicationContext());
					mPullRefreshListView.onBottomRefreshComplete(
							5, cacheText);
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
					infoTopicList.addAll(result);
					result.clear();
					infoListAdapter.setInfoTopicList(infoTopicList);
					infoListAdapter.notifyDataSetChanged();
					if (infoTopicList.size() >= totalNum) {
						if (infoService.getInfoByLocal()) {
							cacheText = MCStringBundleUtil
									.resolveString(
											mcResource
													.getStringId("mc_forum_cache_load_more"),
											infoService.getRefreshDate(),
											getApplicationContext());
							mPullRefreshListView.onBottomRefreshComplete(
									5,
									cacheText);
						} else {
							mPullRefreshListView.onBottomRefreshComplete(3);
						}
					} else {
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
					// The whole list is sent, not just the new page.
					if (infoDetailActivityDelegate != null) {
						infoDetailActivityDelegate.loadMoreData(infoTopicList);
					}
				}
			}
		} else {
			mPullRefreshListView.onBottomRefreshComplete(0);
		}
	}

	/**
	 * Only an initial load blanks the adapter; a failed pull refresh leaves the old rows on
	 * screen.
	 */
	private void resetListView(int reqId) {
		if (reqId == LOAD_ID) {
			infoListAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
			infoListAdapter.notifyDataSetChanged();
		}
	}

	private void updateBoardWeatherView() {
		// The all board in format 2 gets the weather header. Other boards in format 2 collapse it, and
		// other formats leave it as it is.
		if (ALL_BOARD_ID == boardId && formatId == 2) {
			updateAllBoardWeatherView();
		} else if (formatId == 2) {
			updateNoAllBoardWeatherView();
		}
	}

	/**
	 * The width and height are set to zero as well as GONE, so that the header row takes up no
	 * space in the list.
	 */
	private void updateNoAllBoardWeatherView() {
		weatherListBox.getLayoutParams().width = 0;
		weatherListBox.getLayoutParams().height = 0;
		weatherView.setVisibility(View.GONE);
	}

	private void updateAllBoardWeatherView() {
		// Height is 110dp in pixels; at density 2.0 that is 220.
		weatherListBox.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		weatherListBox.getLayoutParams().height = (int) (110 * PhoneUtil
				.getDisplayDensity(this));
		weatherView.setVisibility(View.VISIBLE);
	}

	// reqId: REFRESH_ID = pull refresh, MORE_ID = load more, LOAD_ID = initial load
	private class LoadDataAsyncTask extends
			AsyncTask<Integer, Void, List<InfoTopicModel>> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
		 */
		private int reqId;

		@Override
		protected List<InfoTopicModel> doInBackground(Integer... params) {
			reqId = params[0];
			List<InfoTopicModel> result = infoService.getInfoTopicList();
			// Ads are requested on every pull refresh, but on an initial load only until adList
			// has been set.
			if (reqId == REFRESH_ID
					|| (reqId == LOAD_ID && adList == null)) {
				getDataDoInBackground(result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<InfoTopicModel> result) {
			switch (reqId) {
			case LOAD_ID:
				onRefreshPostExecute(reqId, result);
				break;
			case MORE_ID:
				onMorePostExecute(result);
				break;
			case REFRESH_ID:
				onRefreshPostExecute(reqId, result);
				break;
			default:
				break;
			}

		}
	}

	public static InfoDetailActivityDelegate getInfoDetailActivityDelegate() {
		return infoDetailActivityDelegate;
	}

	/**
	 * InfoDetailActivity uses this to receive the rows fetched by later more-loads.
	 */
	public static void setInfoDetailActivityDelegate(
			InfoDetailActivityDelegate infoDetailActivityDelegate) {
		InfoListActivity.infoDetailActivityDelegate = infoDetailActivityDelegate;
	}

	/**
	 * Runs on the task's background thread and only in server mode. The callback stores the ad
	 * list and fills both slots.
	 */
	@SuppressWarnings("rawtypes")
	private void getDataDoInBackground(List result) {
		if (isServerMode(result)) {
			List<Integer> adPositons = new ArrayList<Integer>();
			// The head and bottom slots, matching the two showAd calls below.
			adPositons.add(INFO_LIST_TOP);
			adPositons.add(INFO_LIST_BOTTOM);
			MCRequestDataManager.getAdData(InfoListActivity.this, toString(),
					true, adPositons, mcAdHelper, null,
					new MCUIRequestDataMemory() {
						@Override
						public void saveAdToMemory(List<AdModel> adList) {
							// Once adList is non-null, later initial loads (LOAD_ID) skip the ad
							// request.
							InfoListActivity.this.adList = adList;
							updateDataOnPostExecute();
						}
					});
		}
	}

	/**
	 * Both slots read the same adList, each picking its own position.
	 */
	private void updateDataOnPostExecute() {
		MCExhibitionManager.showAd(toString(), adHeadView,
				INFO_LIST_TOP, inflater, adList,
				"list", mcAdHelper);
		MCExhibitionManager.showAd(toString(), adBottomView,
				INFO_LIST_BOTTOM, inflater, adList,
				"list", mcAdHelper);
	}
}
