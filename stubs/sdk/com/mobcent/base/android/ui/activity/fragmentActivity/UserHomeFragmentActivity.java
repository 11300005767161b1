// Stand-in for the outside forum SDK's user home screen: hosts the stand-in UserHomeFragment showing the
// signed-in user.
package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.mobcent.base.android.ui.activity.fragment.UserHomeFragment;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

public class UserHomeFragmentActivity extends FragmentActivity {
	private static final int CONTAINER_ID = 0x00ff0001;
	private static final String FRAGMENT_TAG = "user_home_fragment";

	protected MCResource resource;
	protected String appKey;
	protected UserHomeFragment userHomeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCResource.getInstance(getApplicationContext());
		appKey = new ForumServiceImpl().getForumKey(this);
		initViews();
	}

	protected void initViews() {
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		FragmentManager fm = getSupportFragmentManager();
		userHomeFragment = (UserHomeFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (userHomeFragment == null) {
			userHomeFragment = new UserHomeFragment();
			fm.beginTransaction().add(CONTAINER_ID, userHomeFragment, FRAGMENT_TAG).commit();
		}
	}
}
