/*
 * Checks the music comments screen opened from the first track's menu. The first test seeds ten
 * replies on the server and checks newest-first paging of ten. It then checks that a sent reply
 * reloads the first page with the reply on top. The second test opens the screen with the server
 * stopped, then checks the error and the sign-in and empty-text rules for sending. send fills the
 * reply box and clicks the send button.
 */
package com.pelmevex.life.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.LoginActivity;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.pelmevex.life.AppHost;
import com.pelmevex.life.Wait;
import com.pelmevex.life.ui.music.activity.MusicCommentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MusicCommentsActivityTest extends MusicTestCase {

	private MusicCommentsActivity comments;
	private ListView replies;

	/** The first track's comments, opened from its menu in the music tab. */
	private void openComments() {
		// The reply item of track 0's menu starts the comments screen, which is built from the
		// next started intent.
		click(menu(0), "music_reply");
		Intent intent = shadowOf(app).getNextStartedActivity();
		comments = Robolectric.buildActivity(MusicCommentsActivity.class, intent).setup().get();
		replies = (ListView) view(comments, "comments_listview");
	}

	private void send(String text) {
		((EditText) view(comments, "comments_reply_text")).setText(text);
		view(comments, "comments_reply_btn").performClick();
	}

	@Test
	public void repliesNewestFirstTenAPageAndASentReplyShowsOnTop() {
		// Ten reply requests, r1 to r10, go to the server for topic 4101 before the app opens.
		for (int i = 1; i <= 10; i++) {
			get("forum/reply?boardId=41&topicId=4101&userId=9&nickname=nina&content=r" + i);
		}
		SharedPreferencesDB.getInstance(app).setUserInfo(7, "tester");
		openMusicTab();
		openComments();
		// Newest first: row 0 must be r10 and row 9 r1.
		Wait.until(() -> AppHost.rows(replies).size() == 10);
		List<String> rows = AppHost.rows(replies);
		assertTrue(rows.get(0), rows.get(0).startsWith("nina | ") && rows.get(0).endsWith(" | r10 |"));
		assertTrue(rows.get(9).endsWith(" | r1 |"));
		TextView bottom = (TextView) view(comments, "mc_ptr_bottom");
		// The second page brings 12 rows in all, so the topic already had two replies.
		bottom.performClick();
		Wait.until(() -> AppHost.rows(replies).size() == 12);
		assertEquals(str("mc_ptr_all_loaded"), bottom.getText().toString());

		// After the send the list reloads its first page: ten rows with the new reply on top, and
		// an empty input box.
		send("hello there");
		Wait.until(() -> AppHost.rows(replies).size() == 10 && AppHost.rows(replies).get(0).endsWith("hello there |"));
		assertEquals("", ((EditText) view(comments, "comments_reply_text")).getText().toString());
		assertEquals(str("mc_ptr_load_more"), bottom.getText().toString());
		bottom.performClick();
		// Now 13 replies in all, and r1 is pushed from row 9 to row 10.
		Wait.until(() -> AppHost.rows(replies).size() == 13);
		assertTrue(AppHost.rows(replies).get(10).endsWith(" | r1 |"));
	}

	@Test
	public void offlineShowsTheErrorAndNoRepliesAndSendingNeedsSignInAndText() {
		openMusicTab();
		// Stopped after the tab has loaded, so only the comments request fails.
		server.stop();
		openComments();
		TextView bottom = (TextView) view(comments, "mc_ptr_bottom");
		Wait.until(() -> bottom.getText().toString().equals(str("mc_forum_no_replies_content")));
		assertEquals(str("mc_forum_error_connection_fail"), toast());

		// No user is stored yet, so send starts the login screen.
		send("hi");
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		SharedPreferencesDB.getInstance(app).setUserInfo(7, "tester");
		// Signed in, an empty text is refused with the minimum-length toast.
		send("");
		assertEquals(str("mc_forum_publish_min_length_error"), toast());
	}
}
