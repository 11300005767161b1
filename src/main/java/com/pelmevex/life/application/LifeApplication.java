/*
 * Application object that keeps a list of live activities. Activities register through addAcitvity
 * and leave through remove. finishAllActivity finishes every listed activity, resets the content
 * cache, then kills the music process and finally this process. onCreate must run before any list
 * method, because it creates the list along with the crash handler.
 */
package com.pelmevex.life.application;

import android.app.Activity;
import android.app.Application;

import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.mobcent.forum.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LifeApplication extends Application {

	private List<Activity> listActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		listActivities = new ArrayList<Activity>();
	}

	public List<Activity> getList() {
		return listActivities;
	}

	public void addAcitvity(Activity activity) {
		listActivities.add(activity);
	}

	public void remove(Activity activity) {
		listActivities.remove(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : listActivities) {
			activity.finish();
		}
		ContentCacheDB.getInstance(getApplicationContext()).resetCache();
		// The music process is found by its name: the fixed prefix with the package name appended,
		// so its pid is looked up under that combined string.
		android.os.Process.killProcess(AppUtil.getPid(getApplicationContext(),
				AutogenFinalConstant.MUSIC_PROCESS_NAME
						+ AppUtil.getPackageName(getApplicationContext())));
		// Killing this process comes last, since no code after it runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
