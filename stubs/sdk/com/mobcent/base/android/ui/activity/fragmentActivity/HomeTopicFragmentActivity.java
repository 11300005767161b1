// Plain stand-in for the outside forum SDK's forum home (the app's MyHomeTopicFragmentActivity extends it):
// shows its name and extras.
package com.mobcent.base.android.ui.activity.fragmentActivity;

import com.mobcent.base.android.ui.activity.StandInActivity;

public class HomeTopicFragmentActivity extends StandInActivity {
}
