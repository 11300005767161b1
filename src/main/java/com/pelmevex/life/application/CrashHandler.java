/*
 * Installs one process-wide uncaught exception handler. init stores the context and the handler
 * already in place, then installs this one. On a crash, the thread name, the time and the stack
 * trace go to the log and to the end of crash.log, and the exception then goes on to that earlier
 * handler.
 */
package com.pelmevex.life.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception's stack trace in the log and appends it to the app's
 * files/crash.log, then hands the exception on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// A second init must not make this handler its own successor.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		PrintWriter printWriter = new PrintWriter(trace);
		printWriter.println("thread " + thread.getName() + " at " + System.currentTimeMillis());
		ex.printStackTrace(printWriter);
		printWriter.flush();
		Log.e(TAG, trace.toString());
		try {
			// true opens the file in append mode, so each crash adds to it; init must have run
			// first, because the context gives the files directory.
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), "crash.log"), true);
			try {
				writer.write(trace.toString());
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "crash.log not written", e);
		}
		// With no earlier handler, the crash is only recorded here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
