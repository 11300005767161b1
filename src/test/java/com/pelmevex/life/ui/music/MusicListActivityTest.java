/*
 * Checks the music list tab. It pages the first board to its end and reloads it by a hand-made
 * pull. It checks that a reused row view keeps no stale cover and that a board pick switches
 * boards. It also checks that the scroll position comes back after the tab is left and reopened.
 * Offline, the cached page must show with the time it was cached.
 */
package com.pelmevex.life.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobcent.forum.android.util.DateUtil;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.Wait;

import org.junit.Test;

public class MusicListActivityTest extends MusicTestCase {

	@Test
	public void firstBoardPagesToTheEndReloadsByHandAndSwitchesBoards() {
		openMusicTab();
		View boards = view(music, "board_layout");
		assertEquals(View.VISIBLE, boards.getVisibility());
		// Row strings join the row's texts with ' | '.
		assertEquals("Pop song 1 | Ana Lee | 120 | 2 | 1 | 2 | Play |", AppHost.rows(list).get(0));
		Wait.until(() -> ((ImageView) row(0).findViewById(id("music_img"))).getDrawable() != null);
		// a row view given a track with no cover before the last track's cover from the cache shows stays empty
		View reused = row(0);
		ImageView cover = (ImageView) reused.findViewById(id("music_img"));
		// One view is bound to item 0, whose cover loads, then to item 2, which has no cover; idle
		// lets pending image work finish before the check.
		list.getAdapter().getView(list.getHeaderViewsCount(), reused, list);
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, reused, list);
		idle();
		assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());

		TextView bottom = (TextView) view(music, "mc_ptr_bottom");
		bottom.performClick();
		// 20 rows plus a last page of 5 make 25.
		Wait.until(() -> AppHost.rows(list).size() == 25);
		assertEquals("Pop song 25 | Ana Lee | 120 | 2 | 1 | 2 | Play |", AppHost.rows(list).get(24));
		assertEquals(str("mc_ptr_all_loaded"), bottom.getText().toString());

		get("forum/share?boardId=41&topicId=4101");
		long t = SystemClock.uptimeMillis();
		// Down at y 5, a drag to 400 and up there, all at time t and x 50.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		Wait.until(() -> AppHost.rows(list).get(0).startsWith("Pop song 1 | Ana Lee | 120 | 2 | 2 |"));
		// The reload keeps only the first page of 20.
		assertEquals(20, AppHost.rows(list).size());

		((GridView) view(music, "board_grid")).getChildAt(1).performClick();
		assertEquals(View.GONE, boards.getVisibility());
		// Board 1's rows start with 'Folk tune 1 | Old River Band'.
		Wait.until(() -> AppHost.rows(list).size() == 20 && AppHost.rows(list).get(0).startsWith("Folk tune 1 | Old River Band"));
		assertEquals("Folk Corner", ((TextView) view(music, "music_list_category_text")).getText().toString());
	}

	@Test
	public void scrollPositionSavedOnPauseIsRestoredOnTheNextInitialLoad() {
		openMusicTab();
		list.setSelection(12);
		Wait.until(() -> list.getFirstVisiblePosition() == 12);
		// Switching to the info tab pauses the music screen, and the position saved then must come
		// back.
		view(home, "info_list_tab").performClick();

		openMusicTab();
		Wait.until(() -> list.getFirstVisiblePosition() == 12);
	}

	@Test
	public void offlineShowsTheCachedPageAndWhenItWasCached() {
		openMusicTab();
		server.stop();
		openMusicTab();
		assertEquals("Pop song 1 | Ana Lee | 120 | 2 | 1 | 2 | Play |", AppHost.rows(list).get(0));
		// The expected time is the refresh time stored under 'music' and board 41, formatted with
		// DateUtil.getFormatTime.
		String time = DateUtil.getFormatTime(RefreshCacheDB.getInstance(app).getRefreshTime("music", 41));
		assertEquals(str("mc_forum_cache_load_more", time), text(list, "mc_ptr_bottom"));
	}
}
