/*
 * Drives the exit dialog that the back key opens on home screens. Setup fakes a running music
 * process, posts a notification, marks music as playing, signs a user in and builds HomeActivity.
 * The back helper presses back, checks the title and OK label for the music or plain variant, and
 * optionally presses a button. Neutral opens the launcher and negative keeps everything running.
 * Positive exits: music state is reset, the music process is killed, the user is signed out and
 * home finishes.
 */
package com.pelmevex.life.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.ui.music.activity.service.helper.MusicDownloadHelper;
import com.pelmevex.life.ui.personal.activity.PersonalHomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

public class ExitTest extends AppTestCase {

	/**
	 * The pid given to the fake music process, so that ShadowProcess.wasKilled can tell whether
	 * exiting killed it.
	 */
	private static final int MUSIC_PID = 4242;
	private NotificationManager notifications;
	private HomeActivity home;

	@Before
	public void musicPlaysAndUserSignedIn() {
		// The process name is built from the app's package name; exiting kills the process listed
		// under it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("com.mobcent.autogen.music.process." + app.getPackageName(),
						MUSIC_PID, null)));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(10001, new Notification());
		// 1 marks music as playing, which selects the music variant of the dialog; with 0 the
		// plain dialog shows.
		SharedPreferencesDB.getInstance(app).setMusicPlayState(1);
		sdk().setUserInfo(7, "ann");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private String text(String name) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	/** Back on the screen, checks the dialog's title and OK (music or plain), then presses the given button. */
	private AlertDialog back(Activity screen, boolean music, int button) {
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = music ? "mc_forum_exit_music_titile" : "mc_forum_exit_title";
		assertEquals(text(title), shadowOf(dialog).getTitle().toString());
		assertEquals(text(music ? "mc_forum_exit_music_ok" : "mc_forum_exit_ok"),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// 0 presses nothing and returns the open dialog for inspection.
		if (button != 0) {
			// Idling after the click runs whatever it posted to the main looper, before the caller
			// asserts.
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	private void assertLauncherOpened(Activity screen) {
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * The forum SDK keeps its own preferences apart from the app's SharedPreferencesDB, and the
	 * signed-in user is stored there.
	 */
	private com.mobcent.forum.android.db.SharedPreferencesDB sdk() {
		return com.mobcent.forum.android.db.SharedPreferencesDB.getInstance(app);
	}

	private void assertKeptRunning() {
		assertFalse(home.isFinishing());
		assertEquals(7, sdk().getUserId());
		assertFalse(ShadowProcess.wasKilled(MUSIC_PID));
	}

	private void assertExited(boolean serviceStopped) {
		if (serviceStopped) {
			// Only the personal-screen checks pass true; the home list screen's exit is checked
			// without a stopped service.
			assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
		assertEquals(0, SharedPreferencesDB.getInstance(app).getMusicPlayState());
		assertTrue(ShadowProcess.wasKilled(MUSIC_PID));
		assertEquals(0, sdk().getUserId());
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeListScreenExitDialogWhileMusicPlays() {
		Activity list = home.getCurrentActivity();
		back(list, true, DialogInterface.BUTTON_NEUTRAL);
		assertLauncherOpened(list);
		back(list, true, DialogInterface.BUTTON_NEGATIVE);
		assertKeptRunning();
		// Declining leaves the notification in place.
		assertNotNull(shadowOf(notifications).getNotification(10001));

		back(list, true, DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(notifications).getNotification(10001));
		assertExited(false);
		assertTrue(list.isFinishing());
		// Exiting reset the music state, so a further back press gets the plain dialog, whose
		// neutral button is hidden.
		assertEquals(View.GONE, back(list, false, 0)
				.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void exitWhileDownloadingGoesHomeInstead() throws Exception {
		// With music off, the plain dialog shows while a download runs.
		SharedPreferencesDB.getInstance(app).setMusicPlayState(0);
		// The socket accepts into a backlog of 1 but never answers, so the download is still in
		// progress during the exit.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			MusicModel track = new MusicModel();
			track.setTopicId(99);
			track.setPlayUrl("http://127.0.0.1:" + silent.getLocalPort() + "/track.mp3");
			MusicDownloadHelper.getInstance(app).initMusicDown(track);
			Activity list = home.getCurrentActivity();
			// On the plain dialog, positive during a download only opens the launcher: home stays
			// and the user stays signed in.
			back(list, false, DialogInterface.BUTTON_POSITIVE);
			assertLauncherOpened(list);
			assertFalse(home.isFinishing());
			assertEquals(7, sdk().getUserId());
		} finally {
			silent.close();
		}
		// Closing the socket ends the download, and the helper must reach its exit state before
		// the next test starts.
		Wait.until(() -> MusicDownloadHelper.getInstance(app).isExit());
	}

	@Test
	public void personalScreensExitStopsTheMusicService() {
		// Switches to the personal tab; its screen shows the same dialog.
		home.findViewById(AppHost.id(home, "my_tab")).performClick();
		Activity personal = home.getCurrentActivity();
		back(personal, true, DialogInterface.BUTTON_POSITIVE);
		assertExited(true);

		// Restores the playing, signed-in state and clears the kill record, then checks
		// PersonalHomeActivity2 on its own with all three buttons.
		SharedPreferencesDB.getInstance(app).setMusicPlayState(1);
		sdk().setUserInfo(7, "ann");
		ShadowProcess.clearKilledProcesses();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PersonalHomeActivity2 personal2 = Robolectric.buildActivity(PersonalHomeActivity2.class).setup().get();
		back(personal2, true, DialogInterface.BUTTON_NEUTRAL);
		assertLauncherOpened(personal2);
		back(personal2, true, DialogInterface.BUTTON_NEGATIVE);
		assertKeptRunning();
		back(personal2, true, DialogInterface.BUTTON_POSITIVE);
		assertExited(true);
	}
}
