package com.iflytek.libdaemonprocess;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler of a process: writes the stack trace to files/crash/ and then hands
 * the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler previous;
	private File crashDir;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	public void init(Context context) {
		crashDir = new File(context.getFilesDir(), "crash");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrash(thread, ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private void saveCrash(Thread thread, Throwable ex) {
		if (crashDir == null) {
			return;
		}
		crashDir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + time + ".txt")));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
