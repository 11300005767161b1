/*
 * Abstract TabActivity base that prepares shared helpers and then drives subclass setup. onCreate
 * fills the resource lookup, load dialog, input method manager, forum key, handler and application
 * reference, registers the activity with LifeApplication, then calls initData, initViews and
 * initWidgetActions in that order, so each hook can use those fields. onDestroy undoes the
 * registration made in onCreate.
 */
package com.pelmevex.life.ui.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.life.application.LifeApplication;
import com.mobcent.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.mobcent.base.android.ui.activity.view.MCLoadDialog;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

public abstract class BaseTabActivity extends TabActivity {

	public LifeApplication baseApplication;
	protected Intent intent;
	protected Handler mHandler;
	protected ProgressDialog myDialog;
	private InputMethodManager imm;
	protected MCResource mcResource;
	protected MCLoadDialog mcLoadDialog;
	protected String appKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcResource=MCResource.getInstance(getApplicationContext());
		mcLoadDialog=new MCLoadDialog(this,mcResource.getStyleId("mc_forum_loadDialog"));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		appKey = new ForumServiceImpl().getForumKey(this);
		mHandler = new Handler();
		baseApplication = (LifeApplication) getApplication();
		baseApplication.addAcitvity(this);
		// Requested before the init hooks because window features must be requested before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initData();
		initViews();
		initWidgetActions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that addAcitvity made in onCreate.
		baseApplication.remove(this);
	}

	protected void closeApplication() {
		baseApplication.finishAllActivity();

	}

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initWidgetActions();

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc only asks the VM to collect; it does not guarantee that memory is freed.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the ad helper's receiver each time the activity returns to the foreground.
		MCAdExhibitionHelper.checkReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(this, mcResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}
	
	protected void warnMessageByStr(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	public void hideSoftKeyboard(){
		// Uses the window token of the focused view; showSoftKeyboard(View) requests focus first
		// so the keyboard attaches to the given view.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public void showSoftKeyboard(){
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}
	public void showSoftKeyboard(View view){
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
