/*
 * Checks the items of a track's menu in the music list. Play and pause go through the music
 * service, with the play state, the notification and a changed title colour for the playing row.
 * Favour needs sign-in and toggles on the server. A favour the server rejects shows its message.
 * Share raises the server's count and opens a chooser. A download held by the server's lock
 * survives exiting to home, and a second download is refused.
 */
package com.pelmevex.life.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.life.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class MusicMenuTest extends MusicTestCase {

	private boolean shows(Dialog menu, String name) {
		// True only for VISIBLE; GONE and INVISIBLE both read false.
		return menu.findViewById(id(name)).getVisibility() == View.VISIBLE;
	}

	private int titleColor(int row) {
		return ((TextView) row(row).findViewById(id("music_title"))).getCurrentTextColor();
	}

	@Test
	public void playStartsTheServiceOnTheTrackAndPauseOffersPlayAgain() {
		openMusicTab();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/4102-track2.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Row 1's colour before play is the plain colour that other rows must keep.
		int plain = titleColor(1);
		click(menu(1), "music_play");
		runService();

		assertEquals(1, SharedPreferencesDB.getInstance(app).getMusicPlayState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Pop song 2", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle());
		assertEquals(10001, nm.getActiveNotifications()[0].getId());
		Wait.until(() -> titleColor(1) != plain);
		assertEquals(plain, titleColor(0));
		// Row 3 is built fresh from the adapter, so it is checked even when off screen.
		View row3 = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
		assertEquals(plain, ((TextView) row3.findViewById(id("music_title"))).getCurrentTextColor());

		Dialog menu = menu(1);
		// While the track plays, the menu offers pause and no play.
		assertTrue(shows(menu, "music_pause") && !shows(menu, "music_play"));
		click(menu, "music_pause");
		runService();
		// After pause the state is 0, the colour returns to plain, and the menu offers play again.
		assertEquals(0, SharedPreferencesDB.getInstance(app).getMusicPlayState());
		Wait.until(() -> titleColor(1) == plain);
		menu = menu(1);
		assertTrue(shows(menu, "music_play") && !shows(menu, "music_pause"));
	}

	@Test
	public void favourNeedsSignInThenAddsAndRemovesOnTheServer() {
		openMusicTab();
		// No user is stored yet, so favour starts the login screen.
		click(menu(0), "music_favor");
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(app).setUserInfo(7, "tester");
		// Each step holds row 0's count, the server's favors_sign and the menu text's string
		// suffix: add gives 3 and 1, remove gives back 2 and 0.
		for (String[] step : new String[][] { { "3", "1", "music_menu_favor_no" }, { "2", "0", "music_menu_favor" } }) {
			click(menu(0), "music_favor");
			Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
			// The favour goes through a started service whose media_state extra is 7.
			assertEquals(7, shadowOf(app).peekNextStartedService().getIntExtra("media_state", 0));
			runService();
			assertEquals(step[0], text(row(0), "music_list_favor_text"));
			// Row 2 keeps 5, so only the chosen track's count changes.
			assertEquals("5", text(row(2), "music_list_favor_text"));
			assertTrue(get("music/detail?boardId=41&topicId=4101&userId=7").contains("\"favors_sign\":" + step[1]));
			assertEquals(str("mc_forum_" + step[2]), ((TextView) menu(0).findViewById(id("music_favor"))).getText().toString());
		}
	}

	@Test
	public void favourErrorShowsTheServerMessageAndChangesNothing() {
		com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(app).setUserInfo(7, "tester");
		openMusicTab();
		get("forum/favor/add?boardId=41&topicId=4101&userId=7");
		click(menu(0), "music_favor");
		Wait.until(() -> toast().equals(str("mc_forum_error_favor_exists")));
		assertEquals("2", text(row(0), "music_list_favor_text"));
		assertEquals(str("mc_forum_music_menu_favor"), ((TextView) menu(0).findViewById(id("music_favor"))).getText().toString());
	}

	@Test
	public void shareRaisesTheShareCountAndOpensAChooser() {
		openMusicTab();
		click(menu(0), "music_share");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the share string filled with 'song-artist', then a newline and the
		// cover URL.
		assertEquals(str("mc_forum_music_share_text", "Pop song 1-Ana Lee") + "\n" + server.url() + "files/cover1.png",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		Wait.until(() -> get("music/detail?boardId=41&topicId=4101&userId=0").contains("\"share_num\":2"));
	}

	@Test
	public void downloadSavesTheTrackOnceAndExitGoesHomeWhileItRuns() {
		openMusicTab();
		// the server's file answers wait for its lock: the download runs until the block ends
		synchronized (server) {
			click(menu(0), "music_download");
			// Back while the download is held asks about exiting; confirming must start the
			// home-category intent.
			music.onBackPressed();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		}
		// A new service instance reads the stored download record for 4101, whose status must
		// reach 1.
		MusicServiceImpl downloads = new MusicServiceImpl(app);
		Wait.until(() -> downloads.getMusicDownModel(4101).getStatus() == 1);
		MusicDownModel down = downloads.getMusicDownModel(4101);
		// The file lands under the external files dir in music/, named by topic id, underscore,
		// file name, and must be 1644 bytes.
		File file = new File(app.getExternalFilesDir(null), "music/4101_4101-track1.wav");
		assertEquals(1644, file.length());

		// Downloading the same track again only shows the 'download exists' toast.
		click(menu(0), "music_download");
		assertEquals(str("music_download_exist"), toast());
	}
}
