/*
 * Shows one board's recommended info topics in a pull-to-refresh list, fetched page by page from
 * InfoService and displayed through InfoListFragmentAdapter with ad rows. A pull at the top or the
 * bottom starts a LoadDataAsyncTask whose type decides between a first load, reuse of the held
 * list, a reload from page 1 or the next page. The task's result either replaces the held list or
 * is appended to it. The page counter is shared between the background step, which resets it to 1
 * on reloads, and the UI step, which increments it after each good page. A static delegate
 * receives the grown list after each load-more.
 */
package com.pelmevex.life.ui.info.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.ui.activity.fragment.BaseFragment;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.life.ui.info.activity.fragment.adapter.InfoListFragmentAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataInterface;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.ad.android.util.MCPositionUtil;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements AutogenIntentConstant, AutogenFinalConstant,
		MCUIRequestDataInterface {

	/**
	 * Static, so every RecommendFragment instance shares one delegate, and the last one set wins.
	 */
	private static InfoDetailActivityDelegate infoDetailDelegate;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Stays null until the first successful refresh; initViews tests it to choose how to start.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;
	private InfoListFragmentAdapter infoFragmentAdapter;
	private InfoService infoService;
	private long boardCategoryId;
	private ImageView mTopImageView;
	/**
	 * onCreate appends the board id, e.g. board 12 gives "InfoRecommendFragment12", so each board
	 * keys its own image loader.
	 */
	private String TAG = "InfoRecommendFragment";
	private int position;

	private BoardModel boardModel;

	public RecommendFragment(Context context, BoardModel boardModel, int position) {
		this.context = context;
		this.boardModel = boardModel;
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG += boardModel.getBoardId();
		page = 1;
		pageSize = DEFAULT_PAGE_SIZE;
		// Starting with no list makes initViews take the first-visit branch.
		infoTopicList = null;
		boardCategoryId = InfoCacheHelper.getInstance(context).getBoardCategoryId();
		infoService = new InfoServiceImpl(context);
		infoFragmentAdapter = new InfoListFragmentAdapter(context, TAG, new ArrayList<InfoTopicModel>(), inflater, position, pageSize, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The flag is set before super.onCreateView builds the views, and checkGetData later reads
		// it through getCreateView; the first load and the reuse path clear it again.
		setCreateView(true);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void initData() {
		// The adapter starts with a fresh empty list, and the fragment's own list is handed back
		// to it on the next refresh result.
		infoFragmentAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource
				.getLayoutId("info_list_activity_fragment"), container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(
				mcResource.getViewId("pull_refresh_list"));
		mTopImageView = (ImageView) view.findViewById(mcResource.getViewId(
				"lv_backtotop"));
		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView.setAdapter(infoFragmentAdapter);
		mPullRefreshListView.setScrollListener(listOnScrollListener);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onRefreshClick();
					}
				});
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						onBottomClick();
					}
				});

		// The onRefresh argument depends on whether a list is already held from an earlier view of
		// this fragment.
		if (infoTopicList != null) {
			mPullRefreshListView.onRefresh(false);
		} else {
			mPullRefreshListView.onRefresh(true);
		}
		return view;
	}

	@Override
	protected void initWidgetActions() {

	}

	private void onRefreshClick() {
		// Passes true so the result goes to onRefreshPostExecute, unless the computed type is
		// MORE_GET_DATA, which resets isRefresh to false.
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(boardModel.getBoardId(), true);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	public void onBottomClick() {
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(boardModel.getBoardId(), false);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	private void onRefreshPostExecute(List<InfoTopicModel> result) {
		// The header refresh is always finished before the result is inspected.
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			if (result.isEmpty()) {
				// Codes passed on: empty result 2, error or null result 0, every topic loaded 3,
				// otherwise 0.
				mPullRefreshListView.onBottomRefreshComplete(2);
			} else {
				// Errors arrive as the first element's error code rather than as a null list.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							context, result.get(0).getErrorCode()));
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					int totalNum = result.get(0).getTotalNum();
					// In memory mode the held list is shown again, with no page advance and no
					// replacement.
					if (!getMemory()) {
						updateDataOnPostExecute(result);
						page++;
						if (infoTopicList == null) {
							infoTopicList = new ArrayList<InfoTopicModel>();
						}
						// Clearing and refilling keeps the same list object that was handed to the
						// adapter before.
						infoTopicList.clear();
						infoTopicList.addAll(result);
					}
					infoFragmentAdapter.setInfoTopicList(infoTopicList);
					infoFragmentAdapter.notifyDataSetChanged();
					infoFragmentAdapter.notifyDataSetInvalidated();

					// With totalNum 25, a first page of 20 gives 0, and once a second page brings
					// the size to 25 it gives 3.
					if (infoTopicList.size() >= totalNum) {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					}
				}
			}
		} else {
			mPullRefreshListView
					.onBottomRefreshComplete(0);
		}
	}

	private void onMorePostExecute(List<InfoTopicModel> result) {
		if (result != null) {
			if (result.isEmpty()) {
				mPullRefreshListView
						.onBottomRefreshComplete(3);
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							context, result.get(0).getErrorCode()));
					mPullRefreshListView
							.onBottomRefreshComplete(0);
				} else {
					int totalNum = result.get(0).getTotalNum();
					updateDataOnPostExecute(result);
					// Load-more expects the list a prior refresh created; it grows in place.
					infoTopicList.addAll(result);
					page++;
					infoFragmentAdapter.setInfoTopicList(infoTopicList);
					infoFragmentAdapter.notifyDataSetChanged();
					infoFragmentAdapter.notifyDataSetInvalidated();
					if (infoTopicList.size() >= totalNum) {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					}

					// The delegate gets the whole grown list, not just the new page.
					if(infoDetailDelegate != null){
						infoDetailDelegate.loadMoreData(infoTopicList);
					}
				}
			}
		} else {
			mPullRefreshListView
					.onBottomRefreshComplete(0);
		}
	}

	public static InfoDetailActivityDelegate getInfoDetailDelegate() {
		return infoDetailDelegate;
	}

	public static void setInfoDetailDelegate(
			InfoDetailActivityDelegate infoDetailDelegate) {
		RecommendFragment.infoDetailDelegate = infoDetailDelegate;
	}

	private class LoadDataAsyncTask extends
			AsyncTask<Void, Void, List<InfoTopicModel>> {

		private boolean isRefresh;
		private int type;
		private long boardId;

		public LoadDataAsyncTask(long boardId, boolean isRefresh) {
			// Memory mode is reset for every new task, so only BACK_GET_DATA turns it on.
			setMemoryMode(false);
			this.boardId = boardId;
			this.isRefresh = isRefresh;
			// The type is fixed on the UI thread when the task is built, from the list and the
			// create flag as they are at that moment.
			type = checkGetData(isRefresh, infoTopicList, getCreateView());
		}

		@Override
		protected List<InfoTopicModel> doInBackground(Void... params) {
			// FIRST_GET_DATA is the first network load. BACK_GET_DATA reuses the held list without
			// network. REFRESH_GET_DATA reloads from page 1 as a refresh. MORE_GET_DATA fetches the
			// current page as load-more.
			// Any other type returns null, which the post-execute handlers treat as a failure.
			List<InfoTopicModel> result = null;
			if (type == FIRST_GET_DATA) {

				page = 1;
				setCreateView(false);
				result = infoService.getInfoRecommendByNet(boardCategoryId, boardId, page,
						pageSize, INFO_BAIKE_TYPE);
				getDataDoInBackground(page, result);
			} else if (type == BACK_GET_DATA) {
				setCreateView(false);
				setMemoryMode(true);
				result = infoTopicList;
			} else if (type == REFRESH_GET_DATA) {
				page = 1;
				isRefresh = true;
				result = infoService.getInfoRecommendByNet(boardCategoryId, boardId, page,
						pageSize, INFO_BAIKE_TYPE);
				getDataDoInBackground(page, result);
			} else if (type == MORE_GET_DATA) {
				isRefresh = false;
				// Uses the current page, which already moved past the last good load; after a
				// first refresh page is 2, so load-more fetches page 2.
				result = infoService.getInfoRecommendByNet(boardCategoryId, boardId, page,
						pageSize, INFO_BAIKE_TYPE);
				getDataDoInBackground(page, result);
			}
			return result;
		}

		protected void onPostExecute(List<InfoTopicModel> result) {
			// isRefresh may have been overwritten in doInBackground, so REFRESH and MORE results
			// route by type, while FIRST and BACK keep the constructor's value.
			if (isRefresh) {
				onRefreshPostExecute(result);
			} else {
				onMorePostExecute(result);
			}
		}
	}

	@Override
	public void initDataOnPreExecute() {
		infoFragmentAdapter.initAdAdapter();
	}

	@Override
	public void getDataDoInBackground(final int page, List currentPageContentList) {
		// Ads are requested only when isServerMode allows it, and the request counts as a refresh
		// only for page 1.
		if (isServerMode(currentPageContentList)) {
			List<Integer> adPositions = MCPositionUtil.create2Positions(
					INFO_LIST_TOP, page, pageSize,
					currentPageContentList.size());
			boolean isRefresh = false;
			if (page == 1) {
				isRefresh = true;
			}
			MCRequestDataManager.getAdData(context, toString(), isRefresh,
					adPositions, mcAdHelper, null, new MCUIRequestDataMemory() {

						@Override
						public void saveAdToMemory(List<AdModel> adList) {
							// page is captured as final, so the ads are stored under the page that
							// was fetched, even if the field has moved on by then.
							infoFragmentAdapter.updateAdAdapter(page, adList);
						}
					});
		}
	}

	@Override
	public void updateDataOnPostExecute(List currentPageContentList) {
		// Both post-execute handlers call this before page++, so the field still holds the page
		// just loaded.
		infoFragmentAdapter.updateContentAdapter(page,
				currentPageContentList.size());
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		// Uses the same TAG key as the loads, so it recycles bitmaps from the same loader.
		AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(urlStrs);
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		List<String> imgUrls = new ArrayList<String>();
		// startLen is inclusive and endLen exclusive, and both must lie within infoTopicList.
		for (int i = startLen; i < endLen; i++) {
			InfoTopicModel infoTopicModel = infoTopicList.get(i);
			String imageUrl = AsyncTaskLoaderImage.formatUrl(infoTopicModel
					.getBaseUrl()
					+ infoTopicModel.getImageUrl(), "100x100");
			imgUrls.add(imageUrl);
		}
		return imgUrls;
	}
}
