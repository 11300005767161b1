/*
 * Gives each test a freshly started ContentServer on a free port and the Robolectric application.
 * The app's server URL is pointed at that server before the test body builds any screen. The
 * server is stopped after every test, including failed ones.
 */
package com.pelmevex.life;

import android.app.Application;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the content server replacement on a free port and points the server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ContentServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = ContentServer.start(0);
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesDB.getInstance(app).setServerUrl(server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
