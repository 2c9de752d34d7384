/*
 * Each typed load or save maps to one fixed key, or to a key built from a user or task id, in the
 * Cache that init opens. Before init, saves are dropped and loads return null. Loads cast the
 * stored object back to the expected type, so a key must always be written with the type its
 * loader reads. The single-thread executor runs posted tasks one at a time in submission order.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.utility.PhoneNoDisturb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data kept for good on the device (configs, keywords, counters, task state...): each item is a
 * value in the app's ".forever" Cache (the store the phone-show upload cache opens too). Loads and
 * saves run on the calling thread; execute/postTask run work on the cache's own background thread.
 */
public class CacheForEverHelper {

	/**
	 * Volatile, so threads other than the one that ran init see the opened Cache.
	 */
	private static volatile Cache cache;
	private static ExecutorService executor;

	private CacheForEverHelper() {
	}

	/** Opens the store of this context's app and starts the worker once. */
	public static synchronized void init(Context context) {
		// Calling init again reopens by name, and Cache.open returns the same instance for the
		// same package.
		cache = Cache.open(context, context.getPackageName() + ".forever");
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	/** Runs the task on the cache thread. */
	public static void execute(Runnable task) {
		ExecutorService ex;
		synchronized (CacheForEverHelper.class) {
			// The executor is created here if init has not run, so tasks can be queued early; such
			// tasks see null loads until init opens the store.
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
			ex = executor;
		}
		// Submitting outside the lock keeps the class lock held only for the lookup.
		ex.execute(task);
	}

	public static void postTask(Runnable task) {
		execute(task);
	}

	// ----- device / user values

	public static String loadDeviceId() {
		return (String) load("device_id");
	}

	public static void saveDeviceId(String deviceId) {
		save("device_id", deviceId);
	}

	/** The stored counter of this user, 0 when none is stored. */
	public static int loadUserCounter(String userId) {
		// User "42" reads key user_counter_42. A stored value of another type throws
		// ClassCastException here.
		Integer counter = (Integer) load("user_counter_" + userId);
		return counter != null ? counter.intValue() : 0;
	}

	public static void saveUserCounter(String userId, int counter) {
		save("user_counter_" + userId, Integer.valueOf(counter));
	}

	public static void saveUserLevel(String userId, int level) {
		save("user_level_" + userId, Integer.valueOf(level));
	}

	/** The user's download and cancel counts and whether a colour ring was set recently. */
	public static void saveDownloadStatus(String userId, int downloadTimes, int cancelTimes, boolean colorRingRecent) {
		// Stored as int[3]; 5 downloads, 2 cancels and a recent ring give {5, 2, 1}.
		save("download_status_" + userId, new int[] { downloadTimes, cancelTimes, colorRingRecent ? 1 : 0 });
	}

	public static void savePraiseWork(PraiseWork praiseWork) {
		save("praise_work", praiseWork);
	}

	public static PhoneNoDisturb loadNoDisturb() {
		return (PhoneNoDisturb) load("no_disturb");
	}

	public static void saveNoDisturb(PhoneNoDisturb noDisturb) {
		save("no_disturb", noDisturb);
	}

	// ----- server results kept for the next start

	public static QueryConfigsResult loadConfigsResult() {
		return (QueryConfigsResult) load("configs_result");
	}

	public static void saveConfigsResult(QueryConfigsResult result) {
		save("configs_result", result);
	}

	public static QueryCategoryListResult loadCategoryList() {
		return (QueryCategoryListResult) load("category_list");
	}

	public static void saveCategoryList(QueryCategoryListResult result) {
		save("category_list", result);
	}

	public static void saveRevbsResult(QueryRevbsResult result) {
		save("revbs_result", result);
	}

	public static void saveRecommendRingResult(QueryRingResListResult result) {
		save("recommend_ring_result", result);
	}

	public static void saveVoiceModelResult(QueryVoiceModelResult result) {
		save("voice_model_result", result);
	}

	public static void saveRecordExamplesResult(QueryRecordExamplesResult result) {
		save("record_examples_result", result);
	}

	// ----- colour-ring tasks

	public static SubmitColorringTaskResult getSubmitColorringTaskResult() {
		return (SubmitColorringTaskResult) load("submit_colorring_task_result");
	}

	public static void cacheSubmitResult(SubmitColorringTaskResult result) {
		save("submit_colorring_task_result", result);
	}

	/** The stored state of the task with the same id, or null when it was never stored. */
	public static TaskItem getTaskItem(TaskItem item) {
		// Only mTaskId is read from the argument; the result is a separately deserialized object,
		// not the argument.
		return item != null && item.mTaskId != null ? (TaskItem) load("task_" + item.mTaskId) : null;
	}

	public static void saveTaskItem(TaskItem item) {
		if (item != null && item.mTaskId != null) {
			save("task_" + item.mTaskId, item);
		}
	}

	// ----- statistics events waiting to be sent

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> ArrayList<T> readEvents() {
		// The unchecked cast relies on the stored value being an ArrayList; element types are not
		// checked until elements are used.
		return (ArrayList<T>) load("analyse_events");
	}

	public static void saveEvents(ArrayList<? extends Serializable> events) {
		save("analyse_events", events);
	}

	public static void clearEvents() {
		// Saving null goes through Cache.put, which deletes the key.
		save("analyse_events", null);
	}

	// ----- search keywords typed by the user

	@SuppressWarnings("unchecked")
	public static List<String> getKeyWordList() {
		return (List<String>) load("keyword_history");
	}

	public static QueryKeywordsResult getKeyResult() {
		return (QueryKeywordsResult) load("keywords_result");
	}

	public static void saveKeywords(QueryKeywordsResult result) {
		save("keywords_result", result);
	}

	public static void saveKeyWordList(List<String> list) {
		// The list is copied into an ArrayList because save needs a Serializable and List is not
		// declared as one; null removes the history.
		save("keyword_history", list != null ? new ArrayList<String>(list) : null);
	}

	// ----- store

	static void save(String key, Serializable value) {
		// Reading the volatile field once keeps the null check and the call on the same instance.
		Cache c = cache;
		if (c != null) {
			c.put(key, value);
		}
	}

	static Object load(String key) {
		Cache c = cache;
		return c != null ? c.get(key) : null;
	}
}
