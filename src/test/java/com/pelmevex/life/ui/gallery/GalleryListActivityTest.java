/*
 * Drives the gallery tab the way a user does and checks paging, pull-to-reload, board switching,
 * offline caching and failures. The static helpers reach the tab through the home screen, find
 * views by resource name and collect the waterfall's ImageViews in layout order. The other gallery
 * tests import these helpers. Each test starts with open, which waits until the first load has
 * produced the expected number of cells. The tests then stop the shared test server to force the
 * offline and failure paths.
 */
package com.pelmevex.life.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.gallery.activity.GalleryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GalleryListActivityTest extends AppTestCase {

	/** The gallery tab as a user reaches it, once it shows n pictures. */
	static Activity open(int n) {
		HomeActivity home = AppHost.launch();
		// The tab is reached by clicking it on the home screen; the gallery activity is whatever
		// the home screen hosts as current afterwards.
		home.findViewById(AppHost.id(home, "gallery_tab")).performClick();
		Activity g = home.getCurrentActivity();
		// n must be the exact cell count of the first load; with n of 0 the wait ends as soon as
		// the waterfall holds no ImageView.
		Wait.until(() -> cells(g).size() == n);
		return g;
	}

	static View v(Activity a, String name) {
		return a.findViewById(AppHost.id(a, name));
	}

	static String text(Activity a, String name) {
		return ((TextView) v(a, name)).getText().toString();
	}

	/** The waterfall's picture views, column by column. */
	static List<ImageView> cells(Activity a) {
		List<ImageView> out = new ArrayList<ImageView>();
		collect(v(a, "fallwall_layout"), out);
		return out;
	}

	/**
	 * Depth-first and in child order, so each column's pictures are all added before the next
	 * column's.
	 */
	private static void collect(View v, List<ImageView> out) {
		if (v instanceof ImageView) {
			out.add((ImageView) v);
		}
		// The instanceof test sits in the loop condition, so a plain view is never cast and ends
		// the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** How many of the views show a bitmap. */
	static int shown(List<ImageView> views) {
		int n = 0;
		for (ImageView c : views) {
			// A view counts only when its drawable is a BitmapDrawable with a non-null bitmap; any
			// other drawable, or a bitmap drawable with no bitmap, adds 0.
			n += c.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) c.getDrawable()).getBitmap() != null ? 1 : 0;
		}
		return n;
	}

	static void pull(Activity a) {
		// Each pair is an action and a y coordinate: down at y 5, then a drag to y 400 and release
		// there, a 395-pixel pull at x 50.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] m : moves) {
			v(a, "fallwall_layout").dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 50, m[1], 0));
		}
	}

	/** Taps the top picture of column col (pictures 0, 1, 2 fill the columns first) and opens what it starts. */
	static Activity detail(Activity g, int col) {
		// Three parents up from the first cell is taken as the row that holds the columns; it
		// needs at least one cell to exist.
		ViewGroup row = (ViewGroup) cells(g).get(0).getParent().getParent().getParent();
		((ViewGroup) row.getChildAt(col)).getChildAt(0).performClick();
		// The tap only records a start intent, so the detail activity is built and set up here
		// from that intent.
		return Robolectric.buildActivity(GalleryDetailActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
	}

	@Test
	public void galleryTabLoadsFirstBoardPageByPageAndPullReloads() {
		// The first page has 20 pictures and the second, last page brings 25, after which the
		// footer says everything is loaded.
		Activity g = open(20);
		assertEquals("Street Photos", text(g, "gallery_list_category_text"));
		Wait.until(() -> shown(cells(g)) == 20);
		assertEquals("Load more", text(g, "mc_ptr_bottom"));
		v(g, "mc_ptr_bottom").performClick();
		Wait.until(() -> cells(g).size() == 25);
		assertEquals("Everything is loaded", text(g, "mc_ptr_bottom"));
		// The pull replaces all 25 with the first page again and restores the 'Load more' footer.
		pull(g);
		Wait.until(() -> cells(g).size() == 20);
		assertEquals("Load more", text(g, "mc_ptr_bottom"));
	}

	@Test
	public void pickingAnotherBoardClearsScrollsUpAndLoadsIt() {
		Activity g = open(20);
		View wall = v(g, "fallwall_layout"), btn = v(g, "gallery_list_category_btn"), box = v(g, "board_layout");
		GridView grid = (GridView) v(g, "board_grid");
		// Back while the board grid is open only closes the grid; the activity keeps running.
		btn.performClick();
		g.onBackPressed();
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(g.isFinishing());
		// with the grid closed, back asks whether to exit, as on the other home list screens
		g.onBackPressed();
		assertFalse(g.isFinishing());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		btn.performClick();
		// Position 0 is the board already shown, so the grid closes and the 20 pictures stay.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(20, cells(g).size());
		// Kept so the test can show that the old views lose their bitmaps once another board
		// loads.
		List<ImageView> old = cells(g);
		// Scrolled down so the board switch can be seen to reset the scroll to 0.
		wall.scrollTo(0, 300);
		btn.performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		// Right after the pick the waterfall is empty, before the new board's page arrives.
		assertEquals(0, cells(g).size());
		assertEquals(0, wall.getScrollY());
		Wait.until(() -> shown(cells(g)) == 20);
		assertEquals("Editor's Picks", text(g, "gallery_list_category_text"));
		assertEquals(0, shown(old));
	}

	@Test
	public void offlineFirstLoadFallsBackToCachedPagesThenShowsTheCacheDate() {
		Activity g = open(20);
		v(g, "mc_ptr_bottom").performClick();
		Wait.until(() -> cells(g).size() == 25);
		// The server stops after both pages were fetched once, so the second launch can only show
		// cached pages.
		server.stop();
		Activity again = open(20);
		v(again, "mc_ptr_bottom").performClick();
		Wait.until(() -> cells(again).size() == 25);
		// Only the day is checked, as a prefix, because the full cache time in the footer is not
		// fixed by the test.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(text(again, "mc_ptr_bottom"), text(again, "mc_ptr_bottom").startsWith("No more items. Cached on " + today));
	}

	@Test
	public void failedPullKeepsThePicturesAndSaysSo() {
		Activity g = open(20);
		server.stop();
		// The failed pull brings the footer back to 'Load more', shows a toast and keeps the 20
		// pictures.
		pull(g);
		Wait.until(() -> text(g, "mc_ptr_bottom").equals("Load more"));
		assertEquals("Could not reach the server. Check the connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(20, cells(g).size());
	}

	@Test
	public void withNoBoardsTheWaterfallAndButtonsAreHidden() {
		// Stopped before the first launch, so open waits for zero cells, and the waterfall and
		// both buttons must be GONE.
		server.stop();
		Activity g = open(0);
		for (String name : new String[] { "fallwall_layout", "gallery_list_category_btn", "gallery_list_upload_btn" }) {
			assertEquals(name, View.GONE, v(g, name).getVisibility());
		}
	}
}
