/*
 * Base fragment for the list screens. onCreate fixes the context, resource lookup, inflater and ad
 * helper. onCreateView then calls initData, initViews and initWidgetActions in that order, so
 * views may use data set up first and actions may use the views. Subclasses register their load
 * tasks and shown image URLs, and onDestroy cancels the tasks and recycles the bitmaps of every
 * tracked URL. The scroll listener keeps only the URLs near the visible rows tracked.
 * checkGetData, together with the createView and memory flags, decides how a load runs.
 */
package com.pelmevex.life.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.pelmevex.life.constant.AutogenFinalConstant;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment counterpart of BaseFragmentActivity: each created view runs initData, initViews and
 * initWidgetActions in that order, image URLs are tracked so their bitmaps can be recycled, and
 * load tasks are cancelled when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected LayoutInflater inflater;
	protected MCResource mcResource;
	protected MCAdHelper mcAdHelper;
	/**
	 * Subclasses set page and pageSize; pageSize also sizes the recycle margin of the scroll
	 * listener.
	 */
	protected int page;
	protected int pageSize;

	/**
	 * Every task here is cancelled, with interruption, in onDestroy.
	 */
	protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
	// A map, so a URL shown again is kept once. The value is always null.
	protected Map<String, String> loaderImageMap = new HashMap<String, String>();

	private boolean createView;
	private boolean memoryMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses may have set the context in their constructor.
		if (context == null) {
			context = getActivity();
		}
		// The resource lookup gets the application context, while the inflater and the ad helper
		// use the activity.
		mcResource = MCResource.getInstance(context.getApplicationContext());
		inflater = LayoutInflater.from(context);
		mcAdHelper = new MCAdHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initData();
		View view = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt a running task; tasks that have already finished are not
		// affected.
		for (AsyncTask<?, ?, ?> task : loadDataAsyncTasks) {
			task.cancel(true);
		}
		loadDataAsyncTasks.clear();
		// A copy of the keys is passed, so the subclass sees every tracked URL before the map is
		// emptied.
		cleanBitmapByUrl(new ArrayList<String>(loaderImageMap.keySet()));
		loaderImageMap.clear();
	}

	protected abstract void initData();

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	protected abstract void initWidgetActions();

	/** Recycles the bitmaps loaded for these URLs. */
	protected abstract void cleanBitmapByUrl(List<String> urlStrs);

	/** Image URLs of the list rows from startIndex (inclusive) to endIndex (exclusive). */
	protected abstract List<String> getImageUrls(int startIndex, int endIndex);

	/**
	 * Load type of a request: with a view just created, 1 (first load from the network) when
	 * nothing is held yet, else 2 (show the held list again, no network); otherwise 3 for a
	 * refresh from page 1 and 4 for the next page.
	 */
	protected int checkGetData(boolean isRefresh, List<?> list, boolean createView) {
		// Example: isRefresh false gives the next-page type whatever the list holds. isRefresh
		// true, a new view and a null list give the first-load type.
		if (!isRefresh) {
			return AutogenFinalConstant.MORE_GET_DATA;
		}
		if (createView) {
			return list == null ? AutogenFinalConstant.FIRST_GET_DATA
					: AutogenFinalConstant.BACK_GET_DATA;
		}
		return AutogenFinalConstant.REFRESH_GET_DATA;
	}

	public void setCreateView(boolean createView) {
		this.createView = createView;
	}

	public boolean getCreateView() {
		return createView;
	}

	/** True while a load only shows the list already held. */
	public void setMemoryMode(boolean memoryMode) {
		this.memoryMode = memoryMode;
	}

	public boolean getMemory() {
		return memoryMode;
	}

	public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		loadDataAsyncTasks.add(asyncTask);
	}

	public void addLoaderImageUrl(String url) {
		loaderImageMap.put(url, null);
	}

	protected void warnMessageByStr(String str) {
		Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	protected boolean isServerMode(List<? extends BaseModel> bases) {
		if (bases == null || bases.isEmpty()) {
			return false;
		}
		// Server mode means the first model carries no error code; a null or empty list is never
		// server mode.
		return StringUtil.isEmpty(bases.get(0).getErrorCode());
	}

	/**
	 * On scroll stop, keeps the images within two-thirds of a page around the visible rows and
	 * recycles the other tracked ones, as BaseHomeFragmentActivity does for the list screens.
	 */
	protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {
		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				recycleUrls();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// Less the refresh header and the bottom bar.
			this.totalItemCount = totalItemCount - 2;
		}

		private void recycleUrls() {
			// Example: pageSize 20 gives a margin of 13 by integer division. With rows 30 to 37
			// visible and 100 in all, rows 17 to 50 keep their images.
			int margin = pageSize * 2 / 3;
			int start = Math.max(0, firstVisibleItem - margin);
			int end = Math.min(firstVisibleItem + visibleItemCount + margin, totalItemCount);
			List<String> urls = getImageUrls(start, end);
			// Kept URLs leave the map first, so the recycle below only reaches images outside the
			// window.
			for (String url : urls) {
				loaderImageMap.remove(url);
			}
			cleanBitmapByUrl(new ArrayList<String>(loaderImageMap.keySet()));
			loaderImageMap.clear();
			// The map then holds just the kept window, ready for the next scroll stop.
			for (String url : urls) {
				loaderImageMap.put(url, null);
			}
		}
	};
}
