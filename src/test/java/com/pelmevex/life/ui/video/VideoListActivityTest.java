/*
 * Tests the video list screen, reached through HomeActivity's video tab or built directly. show
 * stores the activity and its pull-refresh list, which view, row, text and waitFor all read, so it
 * must run first. The tests cover paging to the end and a pull that reloads. They also cover
 * switching boards from the grid, with each board keeping its pages and scroll position, and
 * playing a tapped video through a view intent. The rest cover the cached page shown offline and a
 * start with the server down.
 */
package com.pelmevex.life.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.video.activity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoListActivityTest extends AppTestCase {

	private Activity video;
	private ListView list;

	/** Format 4 (the default): HomeActivity's video tab. */
	private void openVideoTab() {
		HomeActivity home = AppHost.launch();
		home.findViewById(AppHost.id(home, "video_tab")).performClick();
		show(home.getCurrentActivity());
	}

	private void show(Activity activity) {
		video = activity;
		list = (ListView) view("pull_refresh_list");
	}

	private View view(String name) {
		return video.findViewById(AppHost.id(video, name));
	}

	private View row(int i) {
		// Builds a fresh row view from the adapter rather than reading the one on screen, shifted
		// past the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private String text(String name) {
		View v = view(name);
		// A view that is not visible reads as "(hidden)", so waitFor can also wait for a hidden
		// bottom bar.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "(hidden)";
	}

	/** Waits for n rows and the bottom bar's text. */
	private void waitFor(int n, String bottom) {
		// Rows are the adapter count minus headers and footers; 22 items with one header and one
		// footer give 20. The bar text only has to start with the given text, so a date may follow
		// it.
		Wait.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n
				&& text("mc_ptr_bottom").startsWith(bottom));
	}

	private void touch(int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void videoTabLoadsPagesToTheEndAndPullReloads() {
		openVideoTab();
		assertEquals(View.VISIBLE, view("board_layout").getVisibility());
		assertEquals("Funny Clips", text("video_list_category_text"));
		// The first page holds 20 rows and the second adds 5, so this board has 25 videos in all.
		waitFor(20, "Load more");
		assertEquals("Funny clip 1 |", AppHost.rows(list).get(0));
		ImageView shot = (ImageView) row(0).findViewById(AppHost.id(video, "video_list_item_img"));
		Wait.until(() -> shot.getDrawable() != null);

		view("mc_ptr_bottom").performClick();
		waitFor(25, "Everything is loaded");
		assertEquals("Funny clip 25 |", AppHost.rows(list).get(24));

		// All three events share x = 10, so only the vertical drag of 590 pixels, from 10 to 600,
		// makes this a pull down that reloads the first page.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 600);
		touch(MotionEvent.ACTION_UP, 600);
		waitFor(20, "Load more");
	}

	/** Picking a board loads it; going back to a board shows the pages and row it was left at. */
	@Test
	public void pickingABoardLoadsItAndATapPlaysTheVideo() {
		openVideoTab();
		waitFor(20, "Load more");
		view("mc_ptr_bottom").performClick();
		waitFor(25, "Everything is loaded");
		// Row 12 is recorded here so the test can later see the position restored when this board
		// is picked again.
		list.setSelection(12);
		Wait.until(() -> list.getFirstVisiblePosition() == 12);
		GridView grid = (GridView) view("board_grid");
		// The grid item view is taken from the adapter and clicked directly; index 1 is the second
		// board.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(View.GONE, view("board_layout").getVisibility());
		assertEquals("Nature", text("video_list_category_text"));
		waitFor(20, "Load more");
		assertEquals("Nature film 1 |", AppHost.rows(list).get(0));

		row(0).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.url() + "files/clip2.gif", play.getDataString());

		view("board_btn").performClick();
		// Back on board 0, all 25 rows return without a load-more click, and the list is still at
		// row 12.
		grid.getAdapter().getView(0, null, grid).performClick();
		waitFor(25, "Everything is loaded");
		assertEquals(12, list.getFirstVisiblePosition());
	}

	@Test
	public void offlineShowsTheCachedPageWithItsDate() {
		openVideoTab();
		waitFor(20, "Load more");
		server.stop();
		// A new screen is built with the server down, so it can show only what the earlier run
		// cached.
		show(Robolectric.buildActivity(VideoListActivity.class).setup().get());
		// The cache date follows this prefix in the bottom bar's text.
		waitFor(20, "No more items. Cached on 20");
		assertEquals("Funny clip 1 |", AppHost.rows(list).get(0));
	}

	@Test
	public void serverDownAtStartLeavesNoBoardAndNothingLoads() {
		server.stop();
		openVideoTab();
		// With no board data the board button stays hidden and the bottom bar never shows, hence 0
		// rows and "(hidden)".
		assertEquals(View.GONE, view("board_btn").getVisibility());
		waitFor(0, "(hidden)");
	}
}
