/*
 * Opens an info topic from the list and steps through its neighbours with the next and previous
 * buttons. The detail screen must follow the list's order and, past the first page's last row,
 * continue into the list's next page.
 */
package com.pelmevex.life.ui.info;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelmevex.app19458.R;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.info.activity.InfoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoDetailActivityTest extends InfoTestCase {

	private InfoDetailActivity detail;

	/**
	 * Waits for the content text to arrive, then checks the title.
	 */
	private void shows(String title, String content) {
		Wait.until(() -> content.equals(text(detail, "info_detail_content_text")));
		assertEquals(title, text(detail, "info_detail_title_text"));
	}

	@Test
	public void rowOpensItsTopicAndNextGoesOnIntoTheListsNextPage() {
		open();
		// Index 19 is the last row of the 20-row first page, so next must go into the second page.
		tapRow(list, 19);
		detail = Robolectric.buildActivity(InfoDetailActivity.class, started()).setup().get();
		shows("Travel note 4", "Trip 4: how to get there, where to stay and what to see.");
		View next = detail.findViewById(R.id.info_detail_next_btn);
		next.performClick();
		shows("Food & drink 6", "Review 6: soup, dumplings and tea, with prices and opening hours.");
		// The list has grown to 40 rows, because next went past the first page.
		rows(40);
		detail.findViewById(R.id.info_detail_pre_btn).performClick();
		shows("Travel note 4", "Trip 4: how to get there, where to stay and what to see.");
	}
}
