/*
 * Exercises the info list tab through InfoTestCase's launch and gesture helpers. It checks row
 * contents, paging to the end, pull-to-reload and error toasts. It also covers the board grid,
 * with its selection marks, back handling and closing on pause. Further tests cover per-board
 * pages and scroll place, offline cached pages, the weather header, and the share and ad-channel
 * buttons. The tests that stop the shared test server or change stored preferences then relaunch
 * with open.
 */
package com.pelmevex.life.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.forum.android.util.DateUtil;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.app19458.R;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.weather.activity.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InfoListActivityTest extends InfoTestCase {

	/**
	 * Builds a fresh row view through the adapter, skipping header views, so rows outside the
	 * visible area can be inspected too.
	 */
	private View row(int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/**
	 * One flag per grid child, in order, read from each board cell's name view; the selected board
	 * reads true.
	 */
	private List<Boolean> marks() {
		GridView grid = (GridView) v("board_grid");
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			marks.add(grid.getChildAt(i).findViewById(R.id.board_item_name).isSelected());
		}
		return marks;
	}

	@Test
	public void listShowsPagesToTheEndReloadsOnPullAndWarnsOnError() {
		open();
		List<String> rows = rows(20);
		// Row strings are the row's texts joined by ' | '.
		assertEquals("City news 1 | Short summary of city news 1. | "
				+ MCDateUtil.convertTime(app, 1714560000000L, null) + " | 0 | 0 |", rows.get(0));
		// source type 2: the abstract, up to 4 lines, in the title's place
		assertEquals("Weekend trip idea 1. | " + MCDateUtil.convertTime(app, 1714555000000L, null) + " | 0 | 1 |",
				rows.get(3));
		assertEquals(4, ((TextView) row(3).findViewById(R.id.info_list_activity_fragment_title_text)).getMaxLines());
		ImageView thumb = (ImageView) row(0).findViewById(R.id.info_list_activity_fragment_img);
		Wait.until(() -> thumb.getDrawable() != null);
		// Row 2 has no thumbnail, so its image view is GONE rather than empty.
		assertEquals(View.GONE, row(2).findViewById(R.id.info_list_activity_fragment_img).getVisibility());

		// Pages of 20, 20, 20 and 5 bring the list from 20 to 40, 60 and 65; before each click the
		// footer must still offer more.
		for (int count : new int[] { 40, 60, 65 }) {
			assertEquals(app.getString(R.string.mc_ptr_load_more), bottom.getText().toString());
			bottom.performClick();
			rows(count);
		}
		assertEquals(app.getString(R.string.mc_ptr_all_loaded), bottom.getText().toString());

		// The pull replaces the 65 rows with the first page of 20.
		pull(list);
		assertEquals("City news 1", rows(20).get(0).split(" \\| ")[0]);
		assertEquals(app.getString(R.string.mc_ptr_load_more), bottom.getText().toString());

		// With the server stopped, the pull shows the connection-fail toast and keeps the 20 rows.
		server.stop();
		pull(list);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.mc_forum_error_connection_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(20, AppHost.rows(list).size());
	}

	@Test
	public void boardGridSwitchesBoardsAndClosesOnBackOrPause() {
		open();
		View box = v("board_layout");
		assertEquals(View.VISIBLE, v("board_btn").getVisibility());
		GridView grid = openGrid();
		assertEquals(View.VISIBLE, box.getVisibility());
		// Board 0 is the one selected at start.
		assertEquals(Arrays.asList(true, false, false, false), marks());

		// Picking board 1 closes the grid and empties the list until the new board's page arrives.
		grid.getChildAt(1).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(0, AppHost.rows(list).size());
		assertEquals("City News", text(info, "info_list_category_text"));
		assertTrue(rows(20).get(1).startsWith("City news 2 |"));
		openGrid();
		assertEquals(Arrays.asList(false, true, false, false), marks());

		// Clicking the board that is already selected only closes the grid; the 20 rows stay.
		grid.getChildAt(1).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(20, AppHost.rows(list).size());

		openGrid();
		// The first back closes the grid with no exit dialog, and only the second back shows one.
		info.onBackPressed();
		assertEquals(View.GONE, box.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		info.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		openGrid();
		// Switching to the gallery tab pauses the info screen, which closes the grid.
		home.findViewById(R.id.gallery_tab).performClick();
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void boardKeepsItsPagesAndPlaceAndAnOfflineStartShowsTheCachedPages() {
		// The two times bracket the first load, so the cache time shown later must be formatted
		// from one of them.
		long before = System.currentTimeMillis();
		open();
		long after = System.currentTimeMillis();
		bottom.performClick();
		List<String> all = rows(40);
		// Board 1 gets its own 40 rows and a scroll to row 25 before switching away.
		pickBoard(1);
		rows(20);
		bottom.performClick();
		List<String> city = rows(40);
		list.setSelection(25);
		Wait.until(() -> list.getFirstVisiblePosition() == 25);
		// Returning to each board brings back its 40 rows unchanged, and board 1 also returns to
		// row 25.
		pickBoard(0);
		assertEquals(all, rows(40));
		pickBoard(1);
		assertEquals(city, rows(40));
		Wait.until(() -> list.getFirstVisiblePosition() == 25);

		// The relaunch after stopping the server shows the cached first page of the first board.
		server.stop();
		open();
		assertTrue(rows(20).get(1).startsWith("Food & drink 1 |"));
		assertEquals(app.getString(R.string.mc_ptr_load_more), bottom.getText().toString());
		bottom.performClick();
		rows(40);
		List<String> cached = new ArrayList<String>();
		for (long time : new long[] { before, after }) {
			cached.add(app.getString(R.string.mc_forum_cache_load_more, DateUtil.getFormatTime(time)));
		}
		// The footer must equal the cache string filled with the time formatted from before or
		// after.
		assertTrue(bottom.getText() + "", cached.contains(bottom.getText().toString()));
	}

	@Test
	public void aBoardSeenBeforeLoadsAgainAfterARestartWithoutTheExitDialog() {
		open();
		pickBoard(1);
		rows(20);
		pickBoard(0);
		rows(20);
		// The relaunch starts the app again; board 1, seen before, must still load its own page.
		open();
		pickBoard(1);
		assertTrue(rows(20).get(1).startsWith("City news 2 |"));
	}

	@Test
	public void weatherHeaderOnTheAllBoardOpensTheDaysAndCollapsesOnOtherBoards() {
		// The format id is stored as 2 before the launch, and with it the first board shows the
		// weather header.
		SharedPreferencesDB.getInstance(app).setFormatId(2);
		open();
		assertEquals("Riverton 2024-05-01 Wednesday Sunny 12~22 C", text(info, "weather_date") + " "
				+ text(info, "weather_week") + " " + text(info, "weather_info") + " "
				+ text(info, "weather_temperature"));
		// The icon is checked by the resource id its background was created from.
		assertEquals(R.drawable.mc_weather_0, shadowOf(v("weather_icon").getBackground()).getCreatedFromResId());
		// The clickable header is the parent of the weather list box.
		View header = (View) v("weather_list_box").getParent();
		header.performClick();
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, started()).setup().get();
		List<String> days = AppHost.rows((ListView) weather.findViewById(R.id.weather_activity_list));
		assertEquals(3, days.size());
		assertEquals("2024-05-03 | Friday | Light rain | 9~15 C |", days.get(2));

		// On board 1 the same header is GONE.
		pickBoard(1);
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void shareOpensAChooserAndChannel1002ShowsTheAdChannelInstead() {
		open();
		// By default the ad channel button is hidden, and share opens a chooser whose wrapped
		// intent carries the share text filled with 'Life'.
		assertEquals(View.GONE, v("ad_channel_btn").getVisibility());
		v("info_list_share_btn").performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.life_share_app_text, "Life"),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Channel id 1002 is stored, then the app relaunches: share is hidden and the ad channel
		// button opens the web view at the ad channel URL.
		com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(app).setChannelId(1002);
		open();
		assertEquals(View.GONE, v("info_list_share_btn").getVisibility());
		v("ad_channel_btn").performClick();
		Intent web = started();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(app.getString(R.string.mc_ad_channel_url), web.getStringExtra("webViewUrl"));
	}
}
