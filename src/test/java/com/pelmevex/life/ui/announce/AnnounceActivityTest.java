/*
 * Checks the announcement tab: paging through the bottom bar, pull-to-refresh, and how an error
 * answer is shown. openAnnounceTab picks a layout format, launches the app and switches to the
 * announce tab. waitFor idles until the list holds n data rows, with headers and footers left out,
 * and the bottom bar shows the given text.
 */
package com.pelmevex.life.ui.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.android.announce.db.AutogenAnnounceBoardDBUtil;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.info.db.AutogenInfoBoardDBUtil;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnnounceActivityTest extends AppTestCase {

	private Activity announce;
	private ListView list;

	private void openAnnounceTab(int format) {
		SharedPreferencesDB.getInstance(app).setFormatId(format);
		HomeActivity home = AppHost.launch();
		home.findViewById(AppHost.id(home, "announce_tab")).performClick();
		announce = home.getCurrentActivity();
		list = (ListView) announce.findViewById(AppHost.id(announce, "announce_list"));
	}

	private void waitFor(int n, String bottom) {
		TextView bar = (TextView) announce.findViewById(AppHost.id(announce, "mc_ptr_bottom"));
		Wait.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n
				&& bar.getText().toString().equals(bottom));
	}

	@Test
	public void announceTabLoadsRefreshesAndLoadsToTheEnd() {
		openAnnounceTab(3);
		// The first page shows 20 rows and the bar offers more.
		waitFor(20, "Load more");
		String row = AppHost.rows(list).get(0);
		assertTrue(row, row.startsWith("Notice 1 | Announcement 1 from the team. | "));

		// Tapping the bar loads the next page: 25 rows in all, and the bar then reports the end.
		announce.findViewById(AppHost.id(announce, "mc_ptr_bottom")).performClick();
		waitFor(25, "Everything is loaded");

		// A downward drag from the top of the list starts a refresh, which brings it back to the
		// first 20 rows.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		waitFor(20, "Load more");
	}

	/** Format 8 starting from cached boards, the announce board gone from the server since. */
	@Test
	public void errorAnswerShowsItsMessage() {
		// The start uses these stored boards, so the announce tab asks for board 99; the server's
		// error message is toasted and the list stays empty.
		AutogenInfoBoardDBUtil.getInstance(app).updateBoardJsonString(
				"{\"rs\":1,\"board_list\":[{\"board_id\":31,\"board_name\":\"City News\"}]}");
		AutogenAnnounceBoardDBUtil.getInstance(app).updateBoardJsonString(
				"{\"rs\":1,\"board_list\":[{\"board_id\":99,\"board_name\":\"Old\"}]}");
		openAnnounceTab(8);
		waitFor(0, "Load more");
		assertEquals("This board does not exist.", ShadowToast.getTextOfLatestToast());
	}
}
