/*
 * Checks that the gallery detail screen opens on the tapped picture and follows the list's order.
 * Stepping past the last loaded picture makes the list fetch its next page. It reuses the static
 * helpers of GalleryListActivityTest, so the list and the detail screen are read through the same
 * view lookups.
 */
package com.pelmevex.life.ui.gallery;

import static com.pelmevex.life.ui.gallery.GalleryListActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;

import org.junit.Test;

import java.util.Collections;

public class GalleryDetailActivityTest extends AppTestCase {

	@Test
	public void tappedPictureOpensThereAndGoingPastTheLastLoadsMore() {
		Activity g = open(20);
		// Column 2's top picture is picture index 2, the third, hence the title 'Street photo 3'
		// and the index '3/20'.
		Activity d = detail(g, 2);
		assertEquals("Street photo 3", text(d, "gallery_detail_title"));
		assertEquals("3/20", text(d, "gallery_detail_index"));
		Wait.until(() -> shown(Collections.singletonList((ImageView) v(d, "gallery_detail_img"))) == 1);
		// Seventeen clicks move from picture 3 to picture 20, the last of the first page, and the
		// total then grows to 25 as the next page arrives.
		for (int i = 3; i < 20; i++) {
			v(d, "gallery_detail_next_btn").performClick();
		}
		Wait.until(() -> text(d, "gallery_detail_index").equals("20/25"));
		// One more click passes into the newly loaded page, which the list's cell count of 25
		// confirms.
		v(d, "gallery_detail_next_btn").performClick();
		assertEquals("Street photo 21", text(d, "gallery_detail_title"));
		assertEquals(25, cells(g).size());
	}
}
