// Stand-in for the outside forum SDK's user service (sign-in state).
package com.mobcent.forum.android.service;

public interface UserService {
	boolean isLogin();

	/** 0 when nobody is signed in. */
	long getLoginUserId();
}
