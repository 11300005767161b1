/*
 * Checks the gallery upload flow from the list's upload button to a published picture. pickPicture
 * signs a user in and picks 'Choose from gallery'. It then answers the content pick with a PNG
 * served through the content resolver shadow and builds the upload activity that the list starts.
 * The first test publishes and pulls the list to see the picture. The second stops the server
 * before publishing.
 */
package com.pelmevex.life.ui.gallery;

import static com.pelmevex.life.ui.gallery.GalleryListActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.gallery.activity.GalleryUploadActivity;
import com.pelmevex.server.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class GalleryUploadActivityTest extends AppTestCase {

	/** Signed in, upload, "Choose from gallery", a picture picked: the upload screen it starts. */
	private Activity pickPicture(Activity g) {
		// A user with id 7 is stored first; without one the upload button starts the login screen
		// instead, as the first test shows.
		SharedPreferencesDB.getInstance(app).setUserInfo(7, "ann");
		v(g, "gallery_list_upload_btn").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Take a photo", dialog.getListView().getAdapter().getItem(0));
		// Item 1 is the choice after 'Take a photo' at item 0, and it must start an
		// ACTION_GET_CONTENT pick.
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The shadow resolver serves a PNG resource for the made-up content URI, so the app can
		// read the picked picture.
		shadowOf(app.getContentResolver()).registerInputStream(picture,
				ContentServer.class.getResourceAsStream("/files/g2.png"));
		// Returning RESULT_OK with that URI makes the list start the upload screen, which is built
		// from the started intent.
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		return Robolectric.buildActivity(GalleryUploadActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
	}

	@Test
	public void signedInUserPublishesAPickedPictureThatTheRefreshedListShows() {
		Activity g = open(20);
		// Clicked before any user is stored, so the started activity must be the login screen.
		v(g, "gallery_list_upload_btn").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		Activity u = pickPicture(g);
		assertEquals(1, shown(Collections.singletonList((ImageView) v(u, "gallery_upload_img"))));
		// The upload screen's board grid offers exactly one board.
		assertEquals(1, ((GridView) v(u, "gallery_upload_board_grid")).getAdapter().getCount());
		((EditText) v(u, "gallery_upload_content")).setText("My street");
		v(u, "gallery_upload_publish_btn").performClick();
		// The upload activity finishing marks a successful publish.
		Wait.until(u::isFinishing);
		assertEquals("Picture published", ShadowToast.getTextOfLatestToast());
		// The pull reloads the list, and the new picture must be the top of column 0.
		pull(g);
		Wait.until(() -> text(g, "mc_ptr_bottom").equals("Load more"));
		assertEquals("My street", text(detail(g, 0), "gallery_detail_title"));
	}

	@Test
	public void failedPublishSaysSoAndStays() {
		Activity u = pickPicture(open(20));
		// The server stops after the picture is picked, so only the publish request fails.
		server.stop();
		v(u, "gallery_upload_publish_btn").performClick();
		// The wait ends when the publish button is enabled again after the failed request.
		Wait.until(() -> v(u, "gallery_upload_publish_btn").isEnabled());
		assertEquals("Could not reach the server. Check the connection.", ShadowToast.getTextOfLatestToast());
		assertFalse(u.isFinishing());
	}
}
