// Stand-in for the outside forum SDK's forum broadcast receiver: registered and unregistered in pairs
// by the screens; it reacts to nothing.
package com.mobcent.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MCForumReceiver extends BroadcastReceiver {
	private final Context context;
	private boolean registered;

	public MCForumReceiver(Context context) {
		this.context = context;
	}

	public void regBroadcastReceiver() {
		if (!registered) {
			context.registerReceiver(this, new IntentFilter(context.getPackageName() + ".mc_forum"),
					Context.RECEIVER_NOT_EXPORTED);
			registered = true;
		}
	}

	public void unregBroadcastReceiver() {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
