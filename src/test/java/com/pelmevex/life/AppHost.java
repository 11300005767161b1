/*
 * Runs the whole app under Robolectric as a plain program. main runs the single test through
 * JUnitCore and turns the result into the exit code. The test starts a ContentServer, goes from
 * the splash screen to the home screen, waits for the first tab's list to fill, then prints the
 * visible tabs and each row's text. The static helpers launch, id, shownTabs and rows are also
 * used by the other tests.
 */
package com.pelmevex.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.activity.SplashScreenActivity;
import com.pelmevex.server.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part and no more. It runs the content server replacement on the port
 * of the server_url setting's default (8765), launches the app under Robolectric from
 * SplashScreenActivity through to HomeActivity, and prints the tab buttons shown and the rows of
 * the first tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		// The exit code is 0 only when the test passed, so a calling script can check the run.
		System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		// A set port rather than AppTestCase's port 0, because this run leaves the app's server
		// URL at its default.
		ContentServer server = ContentServer.start(8765);
		try {
			HomeActivity home = launch();
			System.out.println("Tabs: " + shownTabs(home));
			Activity first = home.getCurrentActivity();
			ListView list = (ListView) first.findViewById(id(first, "pull_refresh_list"));
			// The adapter's count includes header and footer views, so more than two items means
			// real rows have arrived.
			Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			System.out.println("First tab (" + first.getClass().getSimpleName() + ") rows:");
			for (String row : rows(list)) {
				System.out.println("  " + row);
			}
		} finally {
			// Stopped in finally so that a timed-out wait still frees the port.
			server.stop();
		}
	}

	/** SplashScreenActivity until it starts HomeActivity, then HomeActivity with that intent. */
	public static HomeActivity launch() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// A one-slot array, because the lambda can only write into an effectively final holder.
		Intent[] next = new Intent[1];
		// The splash screen starts HomeActivity only after its work finishes, so the looper is
		// idled until that intent appears.
		Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// Building HomeActivity from the captured intent keeps any extras the splash screen set.
		return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
	}

	public static int id(Activity activity, String name) {
		// Returns 0 when the name is unknown, and findViewById then answers null.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	public static List<String> shownTabs(Activity home) {
		List<String> tabs = new ArrayList<String>();
		for (String name : new String[] { "info_list", "info_recommend", "gallery", "announce", "music",
				"video", "forum", "my", "plaza" }) {
			View box = home.findViewById(id(home, name + "_box"));
			Button tab = (Button) home.findViewById(id(home, name + "_tab"));
			// A null or hidden box means the tab is not shown; the label gets " [selected]"
			// appended when the tab is selected.
			if (box != null && box.getVisibility() == View.VISIBLE) {
				tabs.add(tab.getText() + (tab.isSelected() ? " [selected]" : ""));
			}
		}
		return tabs;
	}

	/** The text each row of the list shows, as the adapter binds it. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Skips header rows at the start and footer rows at the end. For example, with 1 header, 1
		// footer and 22 items it binds indexes 1 to 20.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			StringBuilder row = new StringBuilder();
			// A fresh view per row (convertView null), so no state from an earlier binding leaks
			// in.
			texts(adapter.getView(i, null, list), row);
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A non-empty TextView (buttons included) is taken whole and not descended into. Empty
		// text views add nothing. Hidden views are dropped along with their children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
