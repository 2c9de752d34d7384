/*
 * Stores the server's friend list, each entry marked seen or not seen, as one JSON array under KEY
 * in a multiprocess SharedPreferences file. A separate flag records that a merge has happened.
 * Every write serializes and applies the whole list. Failures to read or parse fall back to empty
 * results instead of throwing.
 */
package com.iflytek.phoneshow.module.display.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.MapUtil;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendStatusDao {
	public static final String KEY = "key";
	public static final String KEY_HAS_CACHE = "has_cache";
	public static final String FILE_NAME = "friend.status.cache";

	private static final Map<String, SmartCallFriend> EMPTY = new HashMap<String, SmartCallFriend>();
	private static final List<SmartCallFriend> EMPTY_LIST = new ArrayList<SmartCallFriend>();
	private static FriendStatusDao instance;

	/**
	 * Uses a double check under the class lock, and replaces the instance whenever its preferences
	 * are null.
	 */
	public static FriendStatusDao getInstance(Context context) {
		if (instance == null || instance.sharedPreferences == null) {
			synchronized (FriendStatusDao.class) {
				if (instance == null || instance.sharedPreferences == null) {
					instance = new FriendStatusDao(context);
				}
			}
		}
		return instance;
	}

	private SharedPreferences sharedPreferences;

	private FriendStatusDao(Context context) {
		sharedPreferences = MultiprocessSharedPreferences
				.getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
	}

	public Map<String, SmartCallFriend> queryAllForMap() {
		Map<String, SmartCallFriend> result;
		try {
			List<SmartCallFriend> allList = queryAllForList();
			result = list2map(allList);
		} catch (Exception e) {
			result = EMPTY;
		}
		return result;
	}

	/**
	 * Adds entries into the caller's map keyed by phone; a later entry with the same phone
	 * overwrites an earlier one.
	 */
	public void list2map(List<SmartCallFriend> allList,
			Map<String, SmartCallFriend> result) {
		if (!CollectionUtil.isEmpty(allList)) {
			Iterator<SmartCallFriend> iter = allList.iterator();
			while (iter.hasNext()) {
				SmartCallFriend item = iter.next();
				result.put(item.phone, item);
			}
		}
	}

	private Map<String, SmartCallFriend> list2map(List<SmartCallFriend> allList) {
		Map<String, SmartCallFriend> result;
		if (CollectionUtil.isEmpty(allList)) {
			result = EMPTY;
		} else {
			result = new HashMap<String, SmartCallFriend>(allList.size());
			Iterator<SmartCallFriend> iter = allList.iterator();
			while (iter.hasNext()) {
				SmartCallFriend item = iter.next();
				result.put(item.phone, item);
			}
			if (MapUtil.isEmpty(result)) {
				result = EMPTY;
			}
		}
		return result;
	}

	/**
	 * Returns the shared empty list when there are no preferences, no stored value, an empty array
	 * or a parse failure, so callers must not add to the result directly.
	 */
	public List<SmartCallFriend> queryAllForList() {
		List<SmartCallFriend> result;
		if (sharedPreferences == null) {
			result = EMPTY_LIST;
		} else {
			String value = sharedPreferences.getString(KEY, null);
			if (TextUtils.isEmpty(value)) {
				result = EMPTY_LIST;
			} else {
				try {
					result = JSON.parseArray(value, SmartCallFriend.class);
					if (CollectionUtil.isEmpty(result)) {
						result = EMPTY_LIST;
					}
				} catch (Exception e) {
					result = EMPTY_LIST;
				}
			}
		}
		return result;
	}

	/**
	 * Merges a remote list into the cache by phone and sets the cache flag; an empty remote list
	 * changes nothing, not even the flag. New phones start as not seen. Known phones take the
	 * remote data but keep their local status. Cached phones missing from the remote list are
	 * kept, and remote duplicates after the first are skipped. Example: cache [A seen] with remote
	 * [A, B] gives [A seen, B not seen].
	 */
	public void merge(List<SmartCallFriend> remote) {
		if (!CollectionUtil.isEmpty(remote) && sharedPreferences != null) {
			setCache();
			final List<String> phones = new ArrayList<String>();
			// Copied so that adding works even when the query returns the shared empty list.
			List<SmartCallFriend> cache = new ArrayList<SmartCallFriend>(queryAllForList());
			Map<String, SmartCallFriend> cacheMap = new HashMap<String, SmartCallFriend>(list2map(cache));
			Iterator<SmartCallFriend> iter = remote.iterator();
			while (iter.hasNext()) {
				SmartCallFriend friend = iter.next();
				SmartCallFriend cacheFriend = cacheMap.get(friend.phone);
				if (!phones.contains(friend.phone)) {
					phones.add(friend.phone);
					if (cacheFriend == null) {
						friend.status = FriendStatus.STATUS_NOT_SEEN;
						cacheMap.put(friend.phone, friend);
						cache.add(friend);
					} else {
						// 保留本地已看状态
						cache.remove(cacheFriend);
						friend.status = cacheFriend.status;
						cache.add(friend);
						cacheMap.put(friend.phone, friend);
					}
				}
			}
			if (!CollectionUtil.isEmpty(cache)) {
				try {
					String jsonString = JSON.toJSONString(cache);
					sharedPreferences.edit().putString(KEY, jsonString)
							.apply();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Drops cached friends whose phone is not among the given contacts, and rewrites the cache
	 * only if something was removed.
	 */
	public void trim(List<Contacters> allContactFriend) {
		if (!CollectionUtil.isEmpty(allContactFriend) && sharedPreferences != null) {
			List<SmartCallFriend> cache = queryAllForList();
			if (!CollectionUtil.isEmpty(cache)) {
				Set<String> phoneSet = new HashSet<String>(allContactFriend.size());
				Iterator<Contacters> iter = allContactFriend.iterator();
				while (iter.hasNext()) {
					phoneSet.add(iter.next().phone);
				}
				int len = cache.size();
				boolean hasChange = false;
				// The index advances only when nothing is removed, because a removal shifts the
				// next item into slot i. For [A, X, B] with X unknown, i stays at 1 after X is
				// removed, and B is checked next.
				for (int i = 0; i < len;) {
					SmartCallFriend item = cache.get(i);
					if (!phoneSet.contains(item.phone)) {
						hasChange = true;
						cache.remove(i);
						len--;
					} else {
						i++;
					}
				}
				if (hasChange) {
					replace(cache);
				}
			}
		}
	}

	private void replace(List<SmartCallFriend> cache) {
		try {
			sharedPreferences
					.edit()
					.putString(KEY, JSON.toJSONString(cache))
					.apply();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets every cached entry to the given status and ignores values other than the two
	 * FriendStatus codes. The cache is written back only when at least one entry changed.
	 */
	public void updateStatus(int status) {
		if(status == FriendStatus.STATUS_NOT_SEEN || status == FriendStatus.STATUS_SEEN) {
			List<SmartCallFriend> cache = queryAllForList();
			if (!CollectionUtil.isEmpty(cache)) {
				boolean hasChange = false;
				for (SmartCallFriend friend : cache) {
					if (friend != null && friend.status != status) {
						friend.status = status;
						hasChange = true;
					}
				}
				if (hasChange) {
					try {
						sharedPreferences
								.edit()
								.putString(KEY, JSON.toJSONString(cache))
								.apply();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Any exception, including one caused by null preferences, reads as no cache.
	 */
	public boolean hasCache() {
		boolean result = false;
		try {
			result = sharedPreferences.getBoolean(KEY_HAS_CACHE, false);
		} catch (Exception e) {

		}
		return result;
	}

	private void setCache() {
		try {
			sharedPreferences.edit().putBoolean(KEY_HAS_CACHE, true).apply();
		} catch (Exception e) {

		}
	}
}
