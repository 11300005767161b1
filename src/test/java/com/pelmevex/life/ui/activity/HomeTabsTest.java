/*
 * Checks the home tab bar for each layout format, and the sign-in gate on the personal tab. Four
 * tables indexed like TABS give each tab's TabHost tag and screen class, and for each format the
 * tabs expected and the plaza search types. Index 0 of FORMATS and SEARCH_TYPES is never read,
 * since formats run from 1 to 8. For each format the test checks the visible tabs in order and
 * that info_list starts selected. It then checks that clicking each shown tab selects it and opens
 * its screen.
 */
package com.pelmevex.life.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.mobcent.plaza.android.ui.activity.IntentPlazaModel;
import com.mobcent.plaza.android.ui.activity.PlazaActivity;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.ui.announce.activity.AnnounceActivity;
import com.pelmevex.life.ui.forum.activity.MyHomeTopicFragmentActivity;
import com.pelmevex.life.ui.gallery.activity.GalleryListActivity;
import com.pelmevex.life.ui.info.activity.InfoListActivity;
import com.pelmevex.life.ui.music.activity.MusicListActivity;
import com.pelmevex.life.ui.personal.activity.PersonalHomeActivity;
import com.pelmevex.life.ui.recommend.activity.RecommendActivity;
import com.pelmevex.life.ui.video.activity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTabsTest extends AppTestCase {

	private static final List<String> TABS = Arrays.asList("info_list", "info_recommend", "gallery", "announce",
			"music", "video", "forum", "my", "plaza");
	private static final String[] TAGS = { "tabs_info", "tabs_inforecommend", "tabs_gallery", "tabs_announcement",
			"tabs_music", "tabs_video", "tabs_forum", "tabs_my", "tabs_plaza" };
	private static final Class<?>[] SCREENS = { InfoListActivity.class, RecommendActivity.class,
			GalleryListActivity.class, AnnounceActivity.class, MusicListActivity.class, VideoListActivity.class,
			MyHomeTopicFragmentActivity.class, PersonalHomeActivity.class, PlazaActivity.class };
	/**
	 * Visible tab names, space-separated, in TABS order. For example, format 2 shows info_list,
	 * gallery, video, forum, my and plaza.
	 */
	private static final String[] FORMATS = { "", "info_list info_recommend forum my plaza",
			"info_list gallery video forum my plaza", "info_list gallery announce forum my plaza",
			"info_list gallery music video forum my", "info_list gallery forum my plaza",
			"info_list gallery video forum my plaza", "info_list gallery video forum my plaza",
			"info_list gallery announce video forum my" };
	/**
	 * null where the format's tab bar has no plaza tab; otherwise the search types the plaza
	 * screen receives.
	 */
	private static final int[][] SEARCH_TYPES = { null, { 3 }, { 2, 3, 5 }, { 2, 3 }, null, { 2, 3 }, { 2, 3, 5 },
			{ 2, 3, 5 }, null };

	private static View tab(Activity home, String name) {
		return home.findViewById(AppHost.id(home, name + "_tab"));
	}

	@Test
	public void eachFormatShowsItsTabsAndEachTabOpensItsScreen() {
		com.mobcent.forum.android.db.SharedPreferencesDB sdk = com.mobcent.forum.android.db.SharedPreferencesDB
				.getInstance(app);
		// Signed in first, so that clicking the my tab opens the personal screen rather than the
		// sign-in screen.
		sdk.setUserInfo(7, "ann");
		for (int format = 1; format <= 8; format++) {
			SharedPreferencesDB.getInstance(app).setFormatId(format);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			List<String> shown = new ArrayList<String>();
			for (String name : TABS) {
				if (home.findViewById(AppHost.id(home, name + "_box")).getVisibility() == View.VISIBLE) {
					shown.add(name);
				}
			}
			assertEquals("format " + format, Arrays.asList(FORMATS[format].split(" ")), shown);
			assertTrue(tab(home, "info_list").isSelected());
			assertTrue(home.getCurrentActivity() instanceof InfoListActivity);
			for (String name : shown) {
				int i = TABS.indexOf(name);
				// shown follows TABS order, which ends with plaza, so when plaza is shown it is
				// the last screen opened; the plaza check below depends on that.
				tab(home, name).performClick();
				assertEquals(TAGS[i], home.getTabHost().getCurrentTabTag());
				assertTrue(tab(home, name).isSelected());
				assertEquals(SCREENS[i], home.getCurrentActivity().getClass());
			}
			if (SEARCH_TYPES[format] != null) {
				// The plaza screen gets the forum id, forum key, user and search types as one
				// serialized IntentPlazaModel extra.
				IntentPlazaModel plaza = (IntentPlazaModel) home.getCurrentActivity().getIntent()
						.getSerializableExtra("plazaIntentModel");
				assertEquals(sdk.getForumid(), plaza.getForumId());
				assertEquals(sdk.getForumKey(), plaza.getForumKey());
				assertEquals(7, plaza.getUserId());
				assertArrayEquals(SEARCH_TYPES[format], plaza.getSearchTypes());
			}
		}
	}

	@Test
	public void myTabAsksToSignInAndFollowsTheSignInOnReturn() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();

		tab(home, "my").performClick();
		// When signed out, the my tab starts the sign-in screen and leaves the info tab current
		// and my unselected.
		Intent login = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("tabs_info", home.getTabHost().getCurrentTabTag());
		assertFalse(tab(home, "my").isSelected());

		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		View box = loginScreen.getWindow().getDecorView();
		((EditText) box.findViewWithTag("mc_standin_login_name")).setText("ann");
		// Enters a name and presses sign in; the sign-in screen finishes on success.
		box.findViewWithTag("mc_standin_login_button").performClick();
		assertTrue(loginScreen.isFinishing());
		// Pausing and resuming home makes it notice the sign-in and switch to the my tab.
		controller.pause().resume();
		assertEquals("tabs_my", home.getTabHost().getCurrentTabTag());
		assertTrue(home.getCurrentActivity() instanceof PersonalHomeActivity);

		// Signing out and resuming again sends home back to the info tab.
		com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(app).logout();
		controller.pause().resume();
		assertEquals("tabs_info", home.getTabHost().getCurrentTabTag());
		assertTrue(tab(home, "info_list").isSelected());
	}
}
