package com.pelmevex.life.ui.forum.activity;

import com.mobcent.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;

/**
 * The forum tab of the home screen: the SDK's forum home.
 */
public class MyHomeTopicFragmentActivity extends HomeTopicFragmentActivity {
}
