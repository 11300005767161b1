/*
 * Abstract base for fragment-based activities, set up like BaseActivity. onCreate builds the
 * shared helpers, registers with LifeApplication and tags itself for the image loader. It then
 * runs initData, initViews and initWidgetActions in order and installs the forum and search
 * delegates. Image URLs go into a map whose keys act as a set. On destroy, cleanMemory merges
 * those keys into the URL list, asks the loader for this tag to recycle the bitmaps, cancels the
 * tasks, frees the GIF views and empties all four collections. The forum receiver is registered in
 * onResume and removed in onPause, and onSaveInstanceState stores nothing.
 */
package com.pelmevex.life.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.android.service.CommonService;
import com.pelmevex.android.service.impl.CommonServiceImpl;
import com.pelmevex.life.application.LifeApplication;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.service.ForumConfigImpl;
import com.pelmevex.life.ui.activity.service.PlazaSearchConfigImpl;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.receiver.MCForumReceiver;
import com.mobcent.base.android.ui.activity.view.MCLoadDialog;
import com.mobcent.base.android.ui.widget.gifview.GifView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.StringUtil;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing MusicConstant makes its constants usable here and in subclasses without
 * qualification.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		MusicConstant {

	// 图片加载器按此标识区分所属界面
	protected String ACTIVITY_TAG;

	/**
	 * 请求数据线程Task List
	 */
	protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;
	protected List<String> loaderImagUrls;
	/**
	 * Only the keys are used and every value is null, so adding the same URL twice keeps one
	 * entry.
	 */
	protected Map<String, String> loaderImageMap;
	protected List<GifView> gifViews;

	protected LayoutInflater inflater;
	protected String appKey;
	protected CommonService commonService;
	protected MCAdHelper mcAdHelper;
	protected ProgressDialog myDialog;
	protected InputMethodManager imm;
	protected LifeApplication baseApplication;
	protected Intent intent;
	protected Handler mHandler;
	protected MCResource mcResource;
	protected int pageSize;
	/**
	 * Created at construction, before onCreate, bound to this activity.
	 */
	private MCForumReceiver forumReceiver = new MCForumReceiver(this);

	protected MCLoadDialog mcLoadDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mcResource = MCResource.getInstance(getApplicationContext());
		intent = getIntent();
		mcLoadDialog = new MCLoadDialog(this,
				mcResource.getStyleId("mc_forum_load_dialog"));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		appKey = new ForumServiceImpl().getForumKey(getApplicationContext());
		mHandler = new Handler();

		baseApplication = (LifeApplication) getApplication();
		baseApplication.addAcitvity(this);
		// Must be requested before initViews sets any content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
		loaderImagUrls = new ArrayList<String>();
		loaderImageMap = new HashMap<String, String>();
		gifViews = new ArrayList<GifView>();
		mcAdHelper = new MCAdHelper(this);
		inflater = LayoutInflater.from(this);
		// The tag is set before the init hooks run, so subclasses can pass it to the image loader
		// from inside them.
		ACTIVITY_TAG = this.toString();
		commonService = new CommonServiceImpl();

		// Data first, then views, then the listeners on those views.
		initData();
		initViews();
		initWidgetActions();

		MCForumHelper.setForumConfig(new ForumConfigImpl());
		PlazaConfig.getInstance().setPlazaDelegate(
				new PlazaSearchConfigImpl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The key is the same toString value stored in ACTIVITY_TAG.
		MCOffersManager.resetMemory(getApplicationContext(), toString());
		baseApplication.remove(this);
		cleanMemory();
	}

	/**
	 * Subclasses may call this early; since every collection is emptied at the end, a later call
	 * starts from nothing.
	 */
	protected void cleanMemory() {
		// Map keys are appended to the list so that both sources are recycled in one call; a URL
		// held in both appears twice.
		for (String url : loaderImageMap.keySet()) {
			loaderImagUrls.add(url);
		}
		// Recycling goes through the loader instance for this activity's tag, so only this
		// screen's bitmaps are affected.
		AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG)
				.recycleBitmaps(loaderImagUrls);
		for (AsyncTask<?, ?, ?> task : loadDataAsyncTasks) {
			task.cancel(true);
		}
		for (GifView gv : gifViews) {
			gv.free();
		}
		// All collections are emptied only after the recycle and cancel steps have used them.
		loaderImagUrls.clear();
		loaderImageMap.clear();
		loadDataAsyncTasks.clear();
		gifViews.clear();
	}

	protected abstract void clearAllBitmap();

	/**
	 * Cancels and drops the tasks without touching images or GIF views, so new tasks can be added
	 * afterwards.
	 */
	protected void removeAsyncTask() {
		for (AsyncTask<?, ?, ?> task : loadDataAsyncTasks) {
			task.cancel(true);
		}
		loadDataAsyncTasks.clear();
	}

	public void addLoaderImageUrl(String url) {
		// The URL is stored as a key with a null value; cleanMemory reads only the keys.
		loaderImageMap.put(url, null);
	}

	public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		loadDataAsyncTasks.add(asyncTask);
	}

	/**
	 * Ends every activity and then the process, so code after this call does not run.
	 */
	protected void closeApplication() {
		baseApplication.finishAllActivity();
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置界面组件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件事件
	 */
	protected abstract void initWidgetActions();

	// 不保存界面状态
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MCOffersManager.checkAd(this);
		
		commonService.updateForumUrl();
		// No splash-screen check here, so every subclass registers the receiver on resume.
		forumReceiver.regBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		forumReceiver.unregBroadcastReceiver();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// On low memory the activity also asks the VM for a garbage collection.
		System.gc();
	}

	protected void warnMessageById(String warnMessId) {
		// The application context lets the toast outlive this activity.
		Toast.makeText(getApplicationContext(),
				mcResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftKeyboard() {
		// Without a focused view there is nothing to hide.
		View focus = this.getCurrentFocus();
		// With no focused view there is nothing to hide.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoftKeyboard() {
		imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Focus is requested first so the view can receive the keyboard.
	 */
	public void showSoftKeyboard(View view) {
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 1000 or more gives "999+"; 999 and below print as they are.
	 */
	public String getNum(int num) {
		return num > AutogenFinalConstant.MAX_NUM ? "999+" : num + "";
	}

	/**
	 * 是否为服务器模式
	 */
	protected boolean isServerMode(List<BaseModel> bases) {
		// Takes List<BaseModel> exactly, so a list typed with a subclass does not compile here.
		// Null or empty gives false; otherwise an empty error code on the first item means server
		// mode.
		if (bases == null || bases.isEmpty()) {
			return false;
		} else {
			return StringUtil.isEmpty(bases.get(0).getErrorCode());
		}
	}

}
