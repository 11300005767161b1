// Stand-in for the outside forum SDK's login-aware base screen: onCreate runs initData, initViews and
// initWidgetActions in that order; initViews fills the layout's login box
// (mc_forum_user_login_register_login_box) with a name box and a sign-in button that signs in any
// non-empty name and calls loginSuccEvent().
package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

import java.util.List;

public abstract class BaseLoginActivity extends FragmentActivity {
	protected MCResource resource;
	protected String appKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCResource.getInstance(getApplicationContext());
		appKey = new ForumServiceImpl().getForumKey(this);
		initData();
		initViews();
		initWidgetActions();
	}

	protected void initData() {
	}

	/** Subclasses set their layout first, then call this. */
	protected void initViews() {
		RelativeLayout loginBox = (RelativeLayout) findViewById(
				resource.getViewId("mc_forum_user_login_register_login_box"));
		if (loginBox != null) {
			loginBox.addView(LoginActivity.createLoginBox(this, new Runnable() {
				public void run() {
					loginSuccEvent();
				}
			}));
		}
	}

	protected void initWidgetActions() {
	}

	protected abstract void loginSuccEvent();

	protected abstract List<String> getAllImageURL();

	/**
	 * On newer platforms Activity hands layout <fragment> tags to the platform's fragment manager; send
	 * them to the support library's so support fragments (UserHomeFragment) can sit in the layout.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}
