// Plain stand-in for the outside forum SDK's user home fragment: shows the user (nickname, id) and one
// button per UserTopicClickListener callback (tagged with the callback's name); each button calls that
// callback with the shown user's data, so the app's routing runs. Usable from a layout <fragment> tag.
package com.mobcent.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.UserInfoModel;

public class UserHomeFragment extends Fragment {

	public interface UserTopicClickListener {
		void onUserTopicClick(View view, UserInfoModel userInfoModel, long fromUserId);

		void onUserReplyClick(View view, UserInfoModel userInfoModel, long fromUserId);

		void onUserFanClick(View view, UserInfoModel userInfoModel);

		void onUserFollowClick(View view, UserInfoModel userInfoModel);

		void onUserFavoritesClick(View view, UserInfoModel userInfoModel, long fromUserId);

		void onUserFindFriendsClick(View view);

		void onUserFindSurroundClick(View view, UserInfoModel userInfoModel);

		void onMessageClick(View view);

		void onReportClick(View view, UserInfoModel userInfoModel);

		void onPrivateClick(View view, UserInfoModel userInfoModel);

		void onSettingClick(View view);

		void onIconClick(View view, UserInfoModel userInfoModel);
	}

	private static final String[] CALLBACKS = { "onUserTopicClick", "onUserReplyClick", "onUserFanClick",
			"onUserFollowClick", "onUserFavoritesClick", "onUserFindFriendsClick", "onUserFindSurroundClick",
			"onMessageClick", "onReportClick", "onPrivateClick", "onSettingClick", "onIconClick" };
	private static final String[] LABELS = { "mc_standin_user_topics", "mc_standin_user_replies",
			"mc_standin_user_fans", "mc_standin_user_follows", "mc_standin_user_favorites",
			"mc_standin_user_find_friends", "mc_standin_user_surround", "mc_standin_user_messages",
			"mc_standin_user_report", "mc_standin_user_private", "mc_standin_user_settings",
			"mc_standin_user_icon" };

	/** 0 = the signed-in user. */
	private long userId;
	private UserTopicClickListener listener;
	private TextView userText;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserTopicClickListener(UserTopicClickListener listener) {
		this.listener = listener;
	}

	/** Shows the current user again (after setUserId or a sign-in). */
	public void refresh() {
		if (userText != null) {
			UserInfoModel user = currentUser();
			userText.setText(user.getUserId() == 0
					? getString(MCResource.getInstance(getActivity()).getStringId("mc_standin_not_signed_in"))
					: user.getNickname() + " (" + user.getUserId() + ")");
		}
	}

	private UserInfoModel currentUser() {
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(getActivity());
		UserInfoModel user = new UserInfoModel();
		user.setUserId(userId == 0 ? db.getUserId() : userId);
		user.setNickname(user.getUserId() == db.getUserId() ? db.getNickName() : "");
		user.setIcon("");
		return user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MCResource resource = MCResource.getInstance(getActivity());
		LinearLayout box = new LinearLayout(getActivity());
		box.setOrientation(LinearLayout.VERTICAL);
		userText = new TextView(getActivity());
		box.addView(userText);
		for (int i = 0; i < CALLBACKS.length; i++) {
			final int which = i;
			Button button = new Button(getActivity());
			button.setTag(CALLBACKS[i]);
			button.setText(resource.getStringId(LABELS[i]));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onButton(which, v);
				}
			});
			box.addView(button);
		}
		refresh();
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(box);
		return scroll;
	}

	private void onButton(int which, View v) {
		if (listener == null) {
			return;
		}
		UserInfoModel user = currentUser();
		long fromUserId = SharedPreferencesDB.getInstance(getActivity()).getUserId();
		switch (which) {
		case 0: listener.onUserTopicClick(v, user, fromUserId); break;
		case 1: listener.onUserReplyClick(v, user, fromUserId); break;
		case 2: listener.onUserFanClick(v, user); break;
		case 3: listener.onUserFollowClick(v, user); break;
		case 4: listener.onUserFavoritesClick(v, user, fromUserId); break;
		case 5: listener.onUserFindFriendsClick(v); break;
		case 6: listener.onUserFindSurroundClick(v, user); break;
		case 7: listener.onMessageClick(v); break;
		case 8: listener.onReportClick(v, user); break;
		case 9: listener.onPrivateClick(v, user); break;
		case 10: listener.onSettingClick(v); break;
		default: listener.onIconClick(v, user); break;
		}
	}
}
