package com.pelmevex.life.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.ui.info.activity.InfoListActivity;

import org.junit.Test;

import java.util.Arrays;

public class HomeActivityTest extends AppTestCase {

	@Test
	public void startShowsFormatFourTabsWithInfoSelected() {
		HomeActivity home = AppHost.launch();

		assertEquals(Arrays.asList("Info [selected]", "Gallery", "Music", "Video", "Forum", "Me"),
				AppHost.shownTabs(home));
		assertTrue(home.getCurrentActivity() instanceof InfoListActivity);
	}
}
