// Stand-in for the outside forum SDK's user service: the signed-in user kept in the SDK settings.
package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.service.UserService;

public class UserServiceImpl implements UserService {
	private final Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	public boolean isLogin() {
		return getLoginUserId() != 0;
	}

	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}
}
