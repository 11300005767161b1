// Plain stand-in for the outside forum SDK's list of a user's topics, replies or favourites (opened by
// MCForumHelper.onTopicClick): shows its name and extras.
package com.mobcent.base.android.ui.activity;

public class UserTopicActivity extends StandInActivity {
}
