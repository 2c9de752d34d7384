/*
 * Keeps, in one Cache opened by init, the ring and DIY-ring status per user, the latest task per
 * caller and the friend lists per list type. Each entry goes under a string key made of a kind
 * prefix and the id. init must run first: until then every save is dropped and getTaskItem returns
 * null.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;

/**
 * The user's colour-ring business state as last reported by the server: ring and DIY-ring status
 * per user, the latest colour-ring task per caller, and the friend lists per list type.
 */
public class RingStatusCache {

	/**
	 * Null until init. Each method reads it once into a local, so a concurrent init cannot change
	 * it between the null check and the call.
	 */
	private static Cache cache;

	private RingStatusCache() {
	}

	public static synchronized void init(Context context) {
		cache = Cache.open(context, context.getPackageName() + ".ringstatus");
	}

	public static void saveRingStatus(String status, String userId) {
		// The prefix keeps the kinds apart in the shared store. User "42" gets "ring_42" here and
		// "diy_42" for the DIY status, so neither overwrites the other.
		put("ring_" + userId, status);
	}

	public static void saveDiyRingStatus(String status, String userId) {
		put("diy_" + userId, status);
	}

	/** Keeps the task as the latest one of its caller. */
	public static void saveLatestTask(TaskItem item) {
		// A task without a caller has no key, so it is skipped. A later task of the same caller
		// replaces the earlier one.
		if (item != null && item.mCaller != null) {
			put("task_" + item.mCaller, item);
		}
	}

	/** The latest task stored for this caller, or null. */
	public static TaskItem getTaskItem(String caller) {
		Cache c = cache;
		return c != null && caller != null ? (TaskItem) c.get("task_" + caller) : null;
	}

	public static void saveFriends(WeiboFriends friends, String listType) {
		put("friends_" + listType, friends);
	}

	private static void put(String key, java.io.Serializable value) {
		Cache c = cache;
		if (c != null) {
			c.put(key, value);
		}
	}
}
