/*
 * Tests the recommend tab against the test server. With format id 1 the tab shows four board
 * buttons, and each board picked adds a fragment holding a pull-refresh list. The test checks the
 * first page and that a reused row view resets a layout changed by another source type. It checks
 * that the bottom bar loads the rest and then says all is loaded, that a pull returns to one page,
 * and that a row tap opens the detail. It also checks that a late cached picture stays hidden on a
 * reused row. Finally, with the server stopped, board 0 must still show its rows without an error
 * toast.
 */
package com.pelmevex.life.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.app19458.R;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.info.InfoTestCase;
import com.pelmevex.life.ui.info.activity.InfoDetailActivity;
import com.pelmevex.life.ui.recommend.activity.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecommendActivityTest extends AppTestCase {

	private ListView list(ViewGroup fragments, int index) {
		// Fragment views are added to the box as boards are picked, so the child at that index may
		// not exist yet.
		Wait.until(() -> fragments.getChildCount() > index);
		return (ListView) fragments.getChildAt(index).findViewById(R.id.pull_refresh_list);
	}

	private static int rows(ListView list, int count) {
		Wait.until(() -> AppHost.rows(list).size() == count);
		// count is returned unchanged, so a call can sit where the number is needed.
		return count;
	}

	@Test
	public void boardsShowRecommendedTopicsPageRefreshKeepLoadedPagesAndOpenTheDetail() {
		// Set before launch, so the app starts with this setting.
		SharedPreferencesDB.getInstance(app).setFormatId(1);
		HomeActivity home = AppHost.launch();
		home.findViewById(R.id.info_recommend_tab).performClick();
		RecommendActivity recommend = (RecommendActivity) home.getCurrentActivity();
		ViewGroup boards = (ViewGroup) recommend.findViewById(R.id.recommend_board_box);
		ViewGroup fragments = (ViewGroup) recommend.findViewById(R.id.recommend_fragment_box);
		assertEquals(4, boards.getChildCount());
		ListView list = list(fragments, 0);
		TextView bottom = (TextView) list.findViewById(R.id.mc_ptr_bottom);
		rows(list, 20);
		assertTrue(AppHost.rows(list).get(0).startsWith("City news 1 |"));
		// a row view last used for a source type 2 topic (row 3) shows a type 1 topic whole again
		int first = list.getHeaderViewsCount();
		// No convertView is given, so the adapter builds a fresh view for the fourth topic, after
		// the headers.
		View type2 = list.getAdapter().getView(first + 3, null, list);
		assertEquals(View.GONE, type2.findViewById(R.id.info_list_activity_fragment_abbreviated).getVisibility());
		// Passing the type-2 view as convertView makes the adapter reuse it for row 0. The
		// abbreviated text must show again and the title must be back to one line, so every field
		// changed for type 2 has to be reset.
		View reused = list.getAdapter().getView(first, type2, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.info_list_activity_fragment_abbreviated).getVisibility());
		assertEquals(1, ((TextView) reused.findViewById(R.id.info_list_activity_fragment_title_text)).getMaxLines());
		bottom.performClick();
		// 20 rows plus 11 from the second page give 31, which is less than two full pages, so the
		// bar switches to the all-loaded text.
		rows(list, 31);
		assertEquals(app.getString(R.string.mc_ptr_all_loaded), bottom.getText().toString());
		InfoTestCase.pull(list);
		// A pull refresh drops back to the first page's 20 rows.
		rows(list, 20);

		InfoTestCase.tapRow(list, 0);
		// Robolectric only records started intents, so the detail screen is built from the
		// recorded one.
		InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, InfoTestCase.started())
				.setup().get();
		TextView content = (TextView) detail.findViewById(R.id.info_detail_content_text);
		Wait.until(() -> content.getText().toString().startsWith("Full story of city news 1."));

		boards.getChildAt(1).performClick();
		ListView food = list(fragments, 1);
		rows(food, 20);
		// a row view given a topic with no picture (row 6) before the last topic's picture from the
		// cache shows keeps its picture hidden
		View shown = food.getAdapter().getView(first, null, food);
		View picture = shown.findViewById(R.id.info_list_activity_fragment_img);
		Wait.until(() -> picture.getVisibility() == View.VISIBLE);
		// The view is bound to row 0 again and then to row 6, which has no picture. A picture
		// fetched for row 0 may arrive after the rebind, and the check below requires the image to
		// stay hidden.
		food.getAdapter().getView(first, shown, food);
		food.getAdapter().getView(first + 6, shown, food);
		Wait.until(() -> true);
		assertEquals(View.GONE, picture.getVisibility());
		// Once the server is down, board 0 must reuse the list it already loaded. Its 20 rows
		// stay, the bar still offers more, and no error toast appears.
		server.stop();
		boards.getChildAt(0).performClick();
		Wait.until(list::isShown);
		assertEquals(20, AppHost.rows(list).size());
		assertEquals(app.getString(R.string.mc_ptr_load_more), bottom.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
