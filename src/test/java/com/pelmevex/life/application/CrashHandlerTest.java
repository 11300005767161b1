/*
 * Checks that the crash handler the application installs in onCreate writes an uncaught exception
 * to crash.log in the files directory and then passes it on to the handler that was default
 * before. A recording handler is installed first so that onCreate wraps it. A thread that throws
 * sets off the chain, and join makes the asserts wait for it.
 */
package com.pelmevex.life.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashInAScreenIsRecordedAndHandedOn() throws Exception {
		LifeApplication app = (LifeApplication) RuntimeEnvironment.getApplication();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// the handler the platform had when the application started
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		app.onCreate();
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("crash in a screen");
			});
			crashing.start();
			crashing.join();

			assertEquals(1, handedOn.size());
			assertEquals("crash in a screen", handedOn.get(0).getMessage());
			String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
			assertTrue(log.contains("java.lang.IllegalStateException: crash in a screen"));
		} finally {
			// Clears the default and reruns onCreate, so later tests get the app's handler
			// wrapping no recorder from this test.
			Thread.setDefaultUncaughtExceptionHandler(null);
			app.onCreate();
		}
	}
}
