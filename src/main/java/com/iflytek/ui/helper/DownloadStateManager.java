/*
 * Holds every distinct task added in this process, in insertion order, under the instance lock.
 * Nothing here removes a task, so the count only grows.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads queued in this process.
 */
public class DownloadStateManager {
	private static DownloadStateManager instance;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public static synchronized DownloadStateManager getInstance() {
		if (instance == null) {
			instance = new DownloadStateManager();
		}
		return instance;
	}

	public synchronized void addTask(DownloadTask task) {
		// Null is ignored, and a task already present by equals() is not added a second time.
		if (task != null && !tasks.contains(task)) {
			tasks.add(task);
		}
	}

	public synchronized int getTaskCount() {
		return tasks.size();
	}
}
