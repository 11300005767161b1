/*
 * Opens the detail screen for the second track from the music list and checks the texts the server
 * returns. It then plays the track through the music service, using media info registered with
 * ShadowMediaPlayer. The play state in preferences and the notification title must follow. Finally
 * it checks that the detail menu hides the play and pause items.
 */
package com.pelmevex.life.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.music.activity.MusicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicDetailActivityTest extends MusicTestCase {

	@Test
	public void tappedRowShowsTheServersDetailPlaysItAndMenuHasNoPlayOrPause() {
		openMusicTab();
		row(1).performClick();
		MusicDetailActivity detail = Robolectric
				.buildActivity(MusicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Texts are read from the decor view, the whole window of the detail screen.
		View root = detail.getWindow().getDecorView();
		// The album appears once the server's detail answer arrives, so the other texts are
		// checked after it.
		Wait.until(() -> text(root, "music_detail_album").equals("Night Drive"));
		assertEquals("Pop song 2", text(root, "music_detail_song"));
		assertEquals("About pop song 2: recorded live, three minutes of joy.", text(root, "music_detail_content"));
		// The listen count 45 fills the listen-number string.
		assertEquals(str("music_detail_listen_num", "45"), text(root, "music_detail_listen_text"));

		// Without media info for this URL the shadow player cannot prepare; it is given a duration
		// of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/4102-track2.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		view(detail, "music_detail_play_btn").performClick();
		runService();
		// Play state 1 and a notification titled with the song confirm that playback started.
		assertEquals(1, SharedPreferencesDB.getInstance(app).getMusicPlayState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Pop song 2", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle());

		view(detail, "music_detail_menu_btn").performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		for (String name : new String[] { "music_play", "music_pause", "music_play_line" }) {
			// Play, pause and their separator line are GONE in this menu, and the menu stays
			// showing.
			assertEquals(View.GONE, menu.findViewById(id(name)).getVisibility());
		}
		assertTrue(menu.isShowing());
	}
}
