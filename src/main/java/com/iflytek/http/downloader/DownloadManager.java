/*
 * Singleton that turns a DownloadGroup into one DownloadTask per item, run on a three-thread
 * priority executor, and folds the per-item DownloadObserver events back into group-level
 * DownloadCallback calls. Three concurrent maps keyed by the group hold its items, tasks and a
 * weakly held callback until the group completes, fails or is cancelled. Progress is summed over
 * all items. An error from any item is reported and then cancels the whole group.
 */
package com.iflytek.http.downloader;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class DownloadManager implements DownloadObserver {
	private static DownloadManager instance;
	/**
	 * DownloadTask is not a PriorityRunnable, so this executor's comparator treats all submitted
	 * tasks as equal.
	 */
	private Executor executor = new PriorityExecutor(3, true);

	private Map<DownloadGroup, List<DownloadItem>> itemsByGroup = new ConcurrentHashMap<DownloadGroup, List<DownloadItem>>();
	private Map<DownloadGroup, List<DownloadTask>> tasksByGroup = new ConcurrentHashMap<DownloadGroup, List<DownloadTask>>();
	/**
	 * Held weakly: once the caller no longer references its callback, the group's events are
	 * dropped without error.
	 */
	private Map<DownloadGroup, WeakReference<DownloadCallback>> observersByGroup = new ConcurrentHashMap<DownloadGroup, WeakReference<DownloadCallback>>();

	private DownloadManager() {
		if (executor == null) {
			executor = new PriorityExecutor(3, true);
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void startDownload(Context context, DownloadGroup group, DownloadCallback callback) {
		startDownload(context, group, callback, null);
	}

	public void startDownload(Context context, DownloadGroup group, DownloadCallback callback, DownloadParams extra) {
		List<DownloadItem> items = group.getDownloadItemList();
		// An empty or null item list returns without any callback, so the caller never hears start
		// or complete.
		if (items == null || items.isEmpty()) {
			return;
		}

		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for (DownloadItem item : items) {
			// Every task shares this manager as its observer and the same extra, which comes back
			// unchanged in each callback.
			tasks.add(new DownloadTask(context, group, item, this, extra));
		}

		// Registered before any task runs: a task may end at once (its file already there). The maps
		// are concurrent, so this takes no lock that the item events hold while they call out.
		tasksByGroup.put(group, tasks);
		itemsByGroup.put(group, items);
		observersByGroup.put(group, new WeakReference<DownloadCallback>(callback));
		for (DownloadTask task : tasks) {
			executor.execute(task);
		}
	}

	public void cancelGroup(DownloadGroup group) {
		// Each task cancel marks its item as 3 and stops any network request; the group's entries
		// are then removed, so late events from those requests find no callback.
		List<DownloadTask> tasks = tasksByGroup.get(group);
		if (tasks != null && !tasks.isEmpty()) {
			for (DownloadTask task : tasks) {
				task.cancel();
			}
		}

		tasksByGroup.remove(group);
		itemsByGroup.remove(group);
		observersByGroup.remove(group);
	}

	public void cancelAll() {
		Set<DownloadGroup> set = tasksByGroup.keySet();
		for (DownloadGroup group : set) {
			List<DownloadTask> tasks = tasksByGroup.get(group);
			if (tasks != null && !tasks.isEmpty()) {
				for (DownloadTask task : tasks) {
					task.cancel();
				}
			}
		}

		tasksByGroup.clear();
		itemsByGroup.clear();
		observersByGroup.clear();
	}

	@Override
	public void onDownloadStart(DownloadGroup group, DownloadItem item, DownloadParams extra) {
		// Start, progress and complete events from several threads are handled one at a time under
		// this manager's lock.
		synchronized (this) {
			WeakReference<DownloadCallback> observerRef = observersByGroup.get(group);
			if (observerRef != null) {
				DownloadCallback callback = observerRef.get();
				if (callback != null) {
					callback.onComDownloadStart(group, extra);
				}
			}
			notifyProgress(group, extra);
		}
	}

	@Override
	public void onDownloadProgress(DownloadGroup group, DownloadItem item, DownloadParams extra) {
		synchronized (this) {
			notifyProgress(group, extra);
		}
	}

	@Override
	public void onDownloadComplete(DownloadGroup group, DownloadItem item, DownloadParams extra) {
		synchronized (this) {
			// Fires only when the last item leaves states 0 and 1; failed (2) or cancelled (3)
			// items count as finished, e.g. states 4, 2, 4 complete the group.
			if (isGroupFinished(group)) {
				// notify the complete of the group
				WeakReference<DownloadCallback> observerRef = observersByGroup.get(group);
				DownloadCallback callback = null;
				if (observerRef != null) {
					callback = observerRef.get();
					if (callback != null) {
						callback.onComDownloadComplete(group, extra);
					}
				}
				tasksByGroup.remove(group);
				itemsByGroup.remove(group);
				observersByGroup.remove(group);
			}
		}
	}

	@Override
	public void onDownloadError(DownloadGroup group, DownloadItem item, int errCode, DownloadParams extra) {
		WeakReference<DownloadCallback> observerRef = observersByGroup.get(group);
		if (observerRef != null) {
			DownloadCallback callback = observerRef.get();
			if (callback != null) {
				callback.onComDownloadError(group, errCode, extra);
			}
		}
		// Cancelling marks every item of the group, including this one, as 3 and clears its
		// entries, so one failing item stops the rest.
		cancelGroup(group);
	}

	private boolean isGroupFinished(DownloadGroup group) {
		List<DownloadItem> items = itemsByGroup.get(group);
		if (items == null || items.isEmpty()) {
			// A missing list, as after cancel or completion, counts as finished; the callback
			// lookup then finds nothing, so no second completion is sent.
			return true;
		}

		for (DownloadItem item :items){
			// still downloading or idle
			if (item.mDownloadState == 1 ||item.mDownloadState == 0 ) {
				return false;
			}
		}
		return true;
	}

	private void notifyProgress(DownloadGroup group, DownloadParams extra){
		List<DownloadItem> items = itemsByGroup.get(group);
        if (items == null || items.isEmpty()) {
            return;
        }
		long total = 0;
        long loaded = 0;
		long lastTotalSize = 0;
		for (DownloadItem item :items){
			long itemTotalSize = 0;
			//总大小仍为默认大小时，沿用上一项的总大小
			if(item.getTotalSize() !=item.getDefaultSize() || lastTotalSize == 0){
				itemTotalSize = item.getTotalSize();
			}else{
				itemTotalSize = lastTotalSize;
			}
            total += itemTotalSize;
            loaded += item.getLoadedSize();
			lastTotalSize = item.getTotalSize();
		}
		WeakReference<DownloadCallback> observerRef = observersByGroup
				.get(group);
		if (observerRef != null) {
			DownloadCallback callback = observerRef
					.get();
			if (callback != null) {
				callback.onComDownloadProgress(group,
						loaded, total, extra);
			}
		}


	}
}
