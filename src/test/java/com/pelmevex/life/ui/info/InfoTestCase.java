/*
 * Shared base for the info tab tests. open launches the app and takes the info screen as the home
 * screen's current activity. It then caches the list and footer views in fields and waits for the
 * first 20 rows. The other helpers read views by resource name and wait for rows or board cells.
 * They tap a row after scrolling to it, send a pull gesture, or take the next started intent.
 * Every helper that reads the fields needs open to have run first.
 */
package com.pelmevex.life.ui.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.life.AppHost;
import com.pelmevex.life.AppTestCase;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.activity.HomeActivity;
import com.pelmevex.life.ui.info.activity.InfoListActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The info tab as the app opens it, and what a user does on it. */
public abstract class InfoTestCase extends AppTestCase {

	/**
	 * The fields are set anew on each open, so after a relaunch they point at the new screens.
	 */
	protected HomeActivity home;
	protected InfoListActivity info;
	protected ListView list;
	protected TextView bottom;

	/** Starts the app; waits for the info tab's first page. */
	protected void open() {
		home = AppHost.launch();
		info = (InfoListActivity) home.getCurrentActivity();
		list = (ListView) v("pull_refresh_list");
		bottom = (TextView) v("mc_ptr_bottom");
		// The first page is 20 rows, and open returns only once they are shown.
		rows(20);
	}

	protected View v(String name) {
		return info.findViewById(AppHost.id(info, name));
	}

	protected static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(AppHost.id(activity, name))).getText().toString();
	}

	protected List<String> rows(int count) {
		Wait.until(() -> AppHost.rows(list).size() == count);
		return AppHost.rows(list);
	}

	protected GridView openGrid() {
		v("board_btn").performClick();
		GridView grid = (GridView) v("board_grid");
		// All four board cells must be laid out before one can be clicked.
		Wait.until(() -> grid.getChildCount() == 4);
		return grid;
	}

	protected void pickBoard(int index) {
		openGrid().getChildAt(index).performClick();
	}

	/** Taps the row of the list's item at index (headers not counted), scrolling to it first. */
	public static void tapRow(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		// The wait needs the target row laid out and not the last visible one; e.g. position 20
		// with first visible 15 is child 5.
		Wait.until(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() > position);
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
	}

	/** A pull down by hand from the list's top. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 600 and up there, all at the same time: a 590-pixel drag at x
		// 100.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The next screen the app starts. */
	public static Intent started() {
		Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda, which cannot assign a local; each poll
		// takes the next started activity off the application's queue.
		Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
