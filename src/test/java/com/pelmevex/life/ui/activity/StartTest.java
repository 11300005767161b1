/*
 * Checks what the app loads at start-up. A first start with the server up fills the info, gallery,
 * music and video board caches, shows no error toast, lists the first info board and stores the
 * boards locally. Offline, it shows the init-failure toast and leaves the lists empty. A start
 * with boards already stored uses them at once and updates the stored copy in the background.
 */
package com.pelmevex.life.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobcent.forum.android.model.BoardModel;
import com.pelmevex.android.info.db.AutogenInfoBoardDBUtil;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.helper.BoardCacheHelper;
import com.pelmevex.life.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.life.ui.activity.helper.VideoCacheHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestCase {

	private static List<String> names(BoardCacheHelper helper) {
		List<String> names = new ArrayList<String>();
		for (BoardModel board : helper.getBoardList()) {
			names.add(board.getBoardName());
		}
		return names;
	}

	private ListView infoList(HomeActivity home) {
		return (ListView) home.getCurrentActivity().findViewById(AppHost.id(home, "pull_refresh_list"));
	}

	@Test
	public void firstStartLoadsKeepsBoardsAndListsFirstInfoBoard() {
		HomeActivity home = AppHost.launch();

		// The names and their order come from the server's board lists, with "All" first among the
		// info boards.
		assertEquals(Arrays.asList("All", "City News", "Food & Drink", "Travel"), names(InfoCacheHelper.getInstance(app)));
		assertEquals(Arrays.asList("Street Photos", "Editor's Picks"), names(GalleryCacheHelper.getInstance()));
		assertEquals(Arrays.asList("Pop Picks", "Folk Corner"), names(MusicCacheHelper.getInstance(app)));
		assertEquals(Arrays.asList("Funny Clips", "Nature"), names(VideoCacheHelper.getInstance(app)));
		assertNull(ShadowToast.getTextOfLatestToast());
		ListView list = infoList(home);
		// Waits until 20 rows are bound before reading any row text.
		Wait.until(() -> AppHost.rows(list).size() == 20);
		// board 0 ("All") lists the newest topics of every info board
		assertTrue(AppHost.rows(list).get(0).startsWith("City news 1 |"));
		assertTrue(AppHost.rows(list).get(1).startsWith("Food & drink 1 |"));
		// The boards are written locally in the background, so the test waits before counting
		// them.
		Wait.until(() -> new InfoServiceImpl(app).getInfoBoardByLocal() != null);
		assertEquals(4, new InfoServiceImpl(app).getInfoBoardByLocal().getBoardList().size());
	}

	@Test
	public void firstStartOfflineWarnsAndOpensHomeWithEmptyLists() {
		// Stopped before launch, so every start-up request fails.
		server.stop();
		HomeActivity home = AppHost.launch();

		assertEquals(app.getString(app.getResources().getIdentifier("mc_forum_init_data_fail", "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
		assertTrue(InfoCacheHelper.getInstance(app).getBoardList().isEmpty());
		assertTrue(GalleryCacheHelper.getInstance().getBoardList().isEmpty());
		assertEquals(0, AppHost.rows(infoList(home)).size());
	}

	@Test
	public void laterStartUsesCachedBoardsAtOnceAndRefreshesThem() {
		// Stores a one-board answer locally, so the start finds cached boards.
		AutogenInfoBoardDBUtil.getInstance(app).updateBoardJsonString("{\"rs\":1,\"board_category_id\":103,"
				+ "\"board_list\":[{\"board_id\":31,\"board_name\":\"Cached\",\"permission\":0}],\"last_update_time\":1}");
		long start = System.currentTimeMillis();
		AppHost.launch();

		// Even with cached boards, the launch takes at least 2300 ms.
		assertTrue(System.currentTimeMillis() - start >= 2300);
		// The stored boards are used as they are, before the refresh replaces them.
		assertEquals(Arrays.asList("Cached"), names(InfoCacheHelper.getInstance(app)));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The background refresh then stores the server's four boards.
		Wait.until(() -> new InfoServiceImpl(app).getInfoBoardByLocal().getBoardList().size() == 4);
	}
}
