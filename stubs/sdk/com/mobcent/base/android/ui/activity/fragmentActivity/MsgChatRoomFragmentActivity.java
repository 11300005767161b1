// Plain stand-in for the outside forum SDK's MsgChatRoomFragmentActivity screen: shows its name and extras.
package com.mobcent.base.android.ui.activity.fragmentActivity;

import com.mobcent.base.android.ui.activity.StandInActivity;

public class MsgChatRoomFragmentActivity extends StandInActivity {
}
