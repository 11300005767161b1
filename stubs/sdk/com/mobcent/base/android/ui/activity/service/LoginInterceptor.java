// Stand-in for the outside forum SDK's login check: true when signed in, else it opens the stand-in
// login screen and answers false.
package com.mobcent.base.android.ui.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

public class LoginInterceptor {

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass) {
		return doInterceptor(context, goToActivityClass, null);
	}

	/** goToActivityClass and goParam (where to go after signing in) are not used by the stand-in. */
	public static boolean doInterceptor(Context context, Class<?> goToActivityClass,
			HashMap<String, Serializable> goParam) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
