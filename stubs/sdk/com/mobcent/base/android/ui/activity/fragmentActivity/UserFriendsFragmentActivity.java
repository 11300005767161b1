// Plain stand-in for the outside forum SDK's UserFriendsFragmentActivity screen: shows its name and extras.
package com.mobcent.base.android.ui.activity.fragmentActivity;

import com.mobcent.base.android.ui.activity.StandInActivity;

public class UserFriendsFragmentActivity extends StandInActivity {
}
