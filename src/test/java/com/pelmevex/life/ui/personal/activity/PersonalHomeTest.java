/*
 * Tests the personal home screens. The first test stores a signed-in user before HomeActivity
 * starts, opens the my tab and checks the user line. It then changes the stored user and pauses
 * and resumes the controller to see the line follow. The second test builds PersonalHomeActivity2
 * directly and signs in through its login box. It then clicks each callback button of the user
 * home and compares the started activity's short class name and sorted extras with an expected
 * string, in which U stands for the signed-in id.
 */
package com.pelmevex.life.ui.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TreeSet;

public class PersonalHomeTest extends AppTestCase {

	/** The user line the user home shows (its first text). */
	private static String shownUser(FragmentActivity screen, String fragment) {
		// With a fragment tag, the fragment's own root view is searched; with null, the
		// user_home_fragment_box container is searched. Either way the user line must be the first
		// leaf reached by following first children.
		View view = fragment == null ? screen.findViewById(AppHost.id(screen, "user_home_fragment_box"))
				: screen.getSupportFragmentManager().findFragmentByTag(fragment).getView();
		// An empty group met on the way gives null and then a NullPointerException; a leaf that is
		// not a TextView gives a ClassCastException.
		while (!(view instanceof TextView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return ((TextView) view).getText().toString();
	}

	@Test
	public void myTabShowsTheSignedInUserAndRefreshesForANewUser() {
		SharedPreferencesDB.getInstance(app).setUserInfo(7, "ann");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(AppHost.id(home, "my_tab")).performClick();
		PersonalHomeActivity personal = (PersonalHomeActivity) home.getCurrentActivity();
		assertEquals("ann (7)", shownUser(personal, "user_home_fragment"));

		SharedPreferencesDB.getInstance(app).setUserInfo(8, "bob");
		// personal is the same instance afterwards, so this check passes only if the resume path
		// reads the stored user again.
		controller.pause().resume();
		assertEquals("bob (8)", shownUser(personal, "user_home_fragment"));
	}

	@Test
	public void secondPersonalHomeSignsInAndRoutesEachButton() {
		PersonalHomeActivity2 screen = Robolectric.buildActivity(PersonalHomeActivity2.class).setup().get();
		View loginBox = screen.findViewById(AppHost.id(screen, "mc_forum_user_login_register_login_box"));
		View userBox = screen.findViewById(AppHost.id(screen, "user_home_fragment_box"));
		// Nobody is signed in at start, so the login box is visible and the user box is gone.
		assertEquals(View.VISIBLE, loginBox.getVisibility());
		assertEquals(View.GONE, userBox.getVisibility());

		((EditText) loginBox.findViewWithTag("mc_standin_login_name")).setText("ann");
		loginBox.findViewWithTag("mc_standin_login_button").performClick();
		assertEquals(View.GONE, loginBox.getVisibility());
		assertEquals(View.VISIBLE, userBox.getVisibility());
		// The sign-in derives the id from the name, so the id is read back here rather than
		// hard-coded.
		long id = SharedPreferencesDB.getInstance(app).getUserId();
		assertEquals("ann (" + id + ")", shownUser(screen, null));

		// Each pair holds a button tag and the expected description: the class name, then
		// key=value extras in sorted key order. "=U" is replaced by the signed-in id before
		// comparing. onMessageClick and onSettingClick expect no extras.
		String[][] routes = { { "onUserTopicClick", "UserTopicActivity fromUserId=U nickname=ann topicType=1 userId=U" },
				{ "onUserReplyClick", "UserTopicActivity fromUserId=U nickname=ann topicType=0 userId=U" },
				{ "onUserFavoritesClick", "UserTopicActivity fromUserId=U nickname=ann topicType=2 userId=U" },
				{ "onUserFanClick", "FanOrFollowActivity friendType=1 userId=U" },
				{ "onUserFollowClick", "FanOrFollowActivity friendType=2 userId=U" },
				{ "onReportClick", "ReportActivity oid=U reportType=3" },
				{ "onPrivateClick", "MsgChatRoomFragmentActivity blackUserStatus=0 chatUserId=U chatUserNickname=ann" },
				{ "onMessageClick", "MsgChatRoomFragmentActivity" },
				{ "onSettingClick", "SettingFragmentActivity" },
				{ "onIconClick", "PointImageViewActivity imageUrl=" },
				{ "onUserFindFriendsClick", "UserFriendsFragmentActivity my_friedns=false" } };
		for (String[] route : routes) {
			userBox.findViewWithTag(route[0]).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			// The greedy pattern strips everything up to the last dot, so ".ui.ReportActivity"
			// gives "ReportActivity".
			StringBuilder shown = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			Bundle extras = intent.getExtras();
			// The TreeSet fixes the key order regardless of Bundle order; with no extras, only the
			// name remains.
			for (String key : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet())) {
				shown.append(' ').append(key).append('=').append(extras.get(key));
			}
			assertEquals(route[1].replace("=U", "=" + id), shown.toString());
		}
		userBox.findViewWithTag("onUserFindSurroundClick").performClick();
		// Each loop pass took its intent off the queue, so null here means the surround click
		// started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
