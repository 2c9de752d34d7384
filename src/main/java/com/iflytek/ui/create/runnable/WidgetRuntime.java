/*
 * A lazily made singleton around one single-thread executor, so submitted jobs run in submit
 * order, one at a time; nothing here shuts it down.
 */
package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single worker thread audio-processing jobs run on, one after the other.
 */
public class WidgetRuntime {

	private static WidgetRuntime instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized WidgetRuntime getInstance() {
		if (instance == null) {
			instance = new WidgetRuntime();
		}
		return instance;
	}

	private WidgetRuntime() {
	}

	public void submit(Runnable job) {
		executor.execute(job);
	}
}
