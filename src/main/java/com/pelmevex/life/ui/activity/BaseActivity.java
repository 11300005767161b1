/*
 * Abstract base for the app's plain activities. onCreate builds shared helpers and registers the
 * activity with LifeApplication. It then calls initData, initViews and initWidgetActions in that
 * order, and finally installs the forum and search delegates. During the activity's life,
 * subclasses add async tasks, image URLs and GIF views. onDestroy deregisters the activity,
 * cancels the tasks, frees the GIF views, clears the URLs and then calls clearAllBitmap. onResume
 * and onPause pair receiver registration and removal, except in SplashScreenActivity.
 */
package com.pelmevex.life.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.android.service.CommonService;
import com.pelmevex.android.service.impl.CommonServiceImpl;
import com.pelmevex.life.application.LifeApplication;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.ui.activity.service.ForumConfigImpl;
import com.pelmevex.life.ui.activity.service.PlazaSearchConfigImpl;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.receiver.MCForumReceiver;
import com.mobcent.base.android.ui.activity.view.MCLoadDialog;
import com.mobcent.base.android.ui.widget.gifview.GifView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.StringUtil;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 * <p>
 * 封装常用场景 </br> 提供公共方法</br>
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 请求数据线程Task List
	 */
	protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;
	/**
	 * Filled by addLoaderImageUrl; onDestroy only empties this list.
	 */
	protected List<String> loaderImagUrls;

	protected LayoutInflater inflater;
	protected String appKey;
	protected List<GifView> gifViews;
	protected CommonService commonService;
	protected MCAdHelper mcAdHelper;
	protected ProgressDialog myDialog;
	private InputMethodManager imm;
	public LifeApplication lifeApplication;
	protected Intent intent;
	protected Handler mHandler;
	public MCResource mcResource;
	protected MCLoadDialog mcLoadDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mcResource = MCResource.getInstance(getApplicationContext());

		// 加载等待框
		mcLoadDialog = new MCLoadDialog(this,
				mcResource.getStyleId("mc_forum_load_dialog"));

		// Kept for the keyboard helpers below.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		intent = getIntent();

		// The forum key is read once per creation and held for subclasses.
		appKey = new ForumServiceImpl().getForumKey(this);
		mHandler = new Handler();

		lifeApplication = (LifeApplication) getApplication();
		lifeApplication.addAcitvity(this);
		// A window feature has to be requested before any content view is set, so this must
		// precede initViews, where subclasses build their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// These lists exist before the three init hooks run, so a subclass may call addAsyncTask
		// or addLoaderImageUrl from inside them.
		loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
		loaderImagUrls = new ArrayList<String>();
		gifViews = new ArrayList<GifView>();
		mcAdHelper = new MCAdHelper(this);

		inflater = LayoutInflater.from(this);

		commonService = new CommonServiceImpl();

		// Order matters: data first, then views that may use it, then listeners on those views.
		initData();
		initViews();
		initWidgetActions();

		// The delegates are installed on every creation, each time replacing whatever config was
		// set before.
		MCForumHelper.setForumConfig(new ForumConfigImpl());
		PlazaConfig.getInstance().setPlazaDelegate(
				new PlazaSearchConfigImpl());
	}
	
	/**
	 * Built when the activity is constructed, before onCreate; it is registered only between
	 * onResume and onPause.
	 */
	private MCForumReceiver forumReceiver = new MCForumReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity's toString identifies this instance, so only its entries are reset.
		MCOffersManager.resetMemory(this, toString());
		lifeApplication.remove(this);
		// Pending tasks are cancelled before views and bitmaps are released, so a task finishing
		// late does not touch freed resources.
		clearAsyncTask();
		clearGifViews();
		clearImageUrls();
		clearAllBitmap();
	}

	/**
	 * Each task is cancelled with interruption allowed; cancelling a task that has already
	 * finished has no effect. The list is then emptied so it no longer holds the tasks.
	 */
	private void clearAsyncTask() {
		int size = loadDataAsyncTasks.size();
		for (int i = 0; i < size; i++) {
			AsyncTask<?, ?, ?> task = loadDataAsyncTasks.get(i);
			task.cancel(true);
		}
		loadDataAsyncTasks.clear();
	}

	/**
	 * Null entries are skipped, and the list is cleared afterwards.
	 */
	private void clearGifViews() {
		for (GifView gifView : gifViews) {
			if (gifView != null) {
				gifView.free();
			}
		}
		gifViews.clear();
	}

	/**
	 * Returns early when the list is null or already empty.
	 */
	private void clearImageUrls() {
		if (loaderImagUrls == null || loaderImagUrls.isEmpty()) {
			return;
		}
		loaderImagUrls.clear();
	}

	public void addLoaderImageUrl(String url) {
		loaderImagUrls.add(url);
	}

	public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		loadDataAsyncTasks.add(asyncTask);
	}

	/**
	 * Subclasses release their own bitmaps here; onDestroy calls it last.
	 */
	protected abstract void clearAllBitmap();

	/**
	 * finishAllActivity ends the whole process, so nothing after this call can be relied on to
	 * run.
	 */
	protected void closeApplication() {
		lifeApplication.finishAllActivity();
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

	/**
	 * On low memory the activity also asks the VM for a garbage collection.
	 */
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MCOffersManager.checkAd(this);
		
		commonService.updateForumUrl();
		// The splash screen is skipped both here and in onPause, so register and unregister always
		// stay paired.
		if (!(this instanceof SplashScreenActivity)) {
			forumReceiver.regBroadcastReceiver();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!(this instanceof SplashScreenActivity)) {
			forumReceiver.unregBroadcastReceiver();
		}
	}

	/**
	 * The argument is a string resource name, resolved to an id through mcResource.
	 */
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(this, mcResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftKeyboard() {
		// Without a focused view no keyboard is shown, so there is nothing to hide.
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftKeyboard() {
		imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The view is focused first so that it can take the keyboard input.
	 */
	public void showSoftKeyboard(View view) {
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Counts above 999 collapse: 1000 gives "999+", 999 gives "999", and values of 999 or less
	 * print as they are.
	 */
	public String getNum(int num) {
		return num > AutogenFinalConstant.MAX_NUM ? "999+" : num + "";
	}

	/**
	 * 是否为服务器模式
	 */
	protected boolean isServerMode(List<? extends BaseModel> bases) {
		// A null or empty list gives false. Otherwise only the first item is checked: an empty
		// error code means server mode.
		if (bases == null || bases.isEmpty()) {
			return false;
		} else {
			return StringUtil.isEmpty(bases.get(0).getErrorCode());
		}
	}

}
