// Stand-in for the outside forum SDK's forum entry points: configuration, sign-out, and the user home's
// topic/message clicks, which open the plain stand-in screens with what they were given.
package com.mobcent.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mobcent.base.android.ui.activity.UserTopicActivity;
import com.mobcent.base.android.ui.activity.delegate.ForumConfig;
import com.mobcent.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.UserInfoModel;

public class MCForumHelper {
	public static void setForumConfig(ForumConfig config) {
	}

	/** The stand-in forum needs no preparation (the server address is handed over by the app). */
	public static void prepareToLaunchForum(Context context) {
	}

	/** Signs the user out. */
	public static void LogoutForum(Context context) {
		SharedPreferencesDB.getInstance(context).logout();
	}

	/** topicType: 1 topics, 0 replies, 2 favourites of the user. */
	public static void onTopicClick(Activity activity, MCResource resource, View view, int topicType,
			long fromUserId, UserInfoModel userInfoModel) {
		Intent intent = new Intent(activity, UserTopicActivity.class);
		intent.putExtra("topicType", topicType);
		intent.putExtra("fromUserId", fromUserId);
		intent.putExtra("userId", userInfoModel.getUserId());
		intent.putExtra("nickname", userInfoModel.getNickname());
		activity.startActivity(intent);
	}

	public static void onMessageClick(Activity activity) {
		activity.startActivity(new Intent(activity, MsgChatRoomFragmentActivity.class));
	}
}
