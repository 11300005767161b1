// Stand-in for the outside forum SDK's app utilities: package name and a process id by process name.
package com.mobcent.forum.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The pid of the running process with that name, 0 when there is none. */
	public static int getPid(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName != null && info.processName.equals(processName)) {
					return info.pid;
				}
			}
		}
		return 0;
	}
}
