/*
 * Base class for the music-tab tests. openMusicTab must run first: it launches the app through
 * AppHost, taps the music tab, and stores the HomeActivity, the MusicListActivity it hosts and
 * that screen's pull-refresh ListView. The row and menu helpers read those fields. Resource names
 * are turned into ids at run time against the app's package. runService hands each queued start
 * intent to one MusicService built on first use, then drains the main looper.
 */
package com.pelmevex.life.ui.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.music.activity.MusicListActivity;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

/** The music tab as a user reaches it, its rows and menus, and the music service run in-process. */
public abstract class MusicTestCase extends AppTestCase {

	protected HomeActivity home;
	protected MusicListActivity music;
	protected ListView list;
	private MusicService service;

	/** Starts the app and picks the music tab; waits for its first page. */
	protected void openMusicTab() {
		home = AppHost.launch();
		view(home, "music_tab").performClick();
		music = (MusicListActivity) home.getCurrentActivity();
		list = (ListView) view(music, "pull_refresh_list");
		// The first page is taken as complete once AppHost.rows reports exactly 20 rows.
		Wait.until(() -> AppHost.rows(list).size() == 20);
	}

	protected int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	protected View view(Activity activity, String name) {
		return activity.findViewById(id(name));
	}

	/** The string resource of that name. */
	protected String str(String name, Object... args) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()), args);
	}

	protected String text(View parent, String name) {
		return ((TextView) parent.findViewById(id(name))).getText().toString();
	}

	/** The shown row i (0 = first track). */
	protected View row(int i) {
		// The list's children are only the laid-out rows, so the index is shifted by the header
		// count and the first visible position. With one header and first visible position 0, row
		// 2 is child 3. A row scrolled out of view gives null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** Taps row i's play button: the track's menu. */
	protected Dialog menu(int i) {
		row(i).findViewById(id("music_play")).performClick();
		// Returns the latest dialog shown anywhere, so this assumes the click opened one.
		return ShadowDialog.getLatestDialog();
	}

	protected void click(Dialog dialog, String name) {
		dialog.findViewById(id(name)).performClick();
	}

	/** Hands what was started since to the music service, then delivers its broadcasts. */
	protected void runService() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				// Built only from the first intent, so later starts reach the same instance and
				// its state.
				service = Robolectric.buildService(MusicService.class, intent).create().get();
			}
			service.onStartCommand(intent, 0, 1);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		idle();
		// String.valueOf turns a missing toast into the text "null" rather than a null reference.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** A request of the server's own, beside the app. */
	protected String get(String pathAndQuery) {
		// The whole body is read as UTF-8, and an IOException becomes unchecked so that tests need
		// no throws clause.
		try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
