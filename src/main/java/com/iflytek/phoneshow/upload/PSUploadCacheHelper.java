/*
 * Keeps upload state across restarts, such as the pending PicUploadItem, in a disk cache fronted
 * by a small in-memory LRU, both owned by a lazily created singleton. The static helpers catch the
 * exception from creating that singleton and return null or do nothing instead. Reads try memory
 * first and fall back to disk. Clearing a key removes it from both stores.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.iflytek.cache.Cache;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

import java.util.HashSet;

public class PSUploadCacheHelper {
	private static final String KEY_KEYWORDS_HISTORY = "keywords_history_searchkey";
	private final Cache mCache;
	private final LruCache<String, Object> mMemCache;
	private static PSUploadCacheHelper mInstance;

	private static final String KEY_RELEASERINGSHOW = "release_ringshow";
	private final HashSet<String> mMemCacheKeySet = new HashSet<String>();

	private PSUploadCacheHelper(Context context) {
		mCache = Cache.open(context, context.getPackageName() + ".forever");
		// Capacity 10 counts entries, because LruCache sizes each entry as 1 unless sizeOf is
		// overridden.
		mMemCache = new LruCache<String, Object>(10);
	}

	/**
	 * When init was not called, this falls back to the application context held by
	 * PhoneShowAPIImpl. If that is also null it throws, so init must run first in that case.
	 */
	public static PSUploadCacheHelper getInstance() {
		if (mInstance == null) {
			Context context = PhoneShowAPIImpl.getApplicationContext();
			if (context == null) {
				throw new NullPointerException("还没有调用初始化函数,并且无法通过Application初始化");
			}
			init(context);
		}
		return mInstance;
	}

	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new PSUploadCacheHelper(context);
		}
	}

	public static PicUploadItem getReleaseRingShowData(){
		Object objectHelper = getObjectHelper(KEY_RELEASERINGSHOW);
		if (objectHelper != null && objectHelper instanceof PicUploadItem) {
			return (PicUploadItem)objectHelper;
		}
		return null;
	}

	public static Object getObjectHelper(String key){
		return getObjectHelper(key, null);
	}

	/**
	 * With clazz given, a memory hit must match the class exactly, so a subclass misses, and a
	 * mismatched entry is evicted before the disk lookup. The disk value is returned whatever its
	 * class. clazz and mMemCacheKeySet only decide whether that value is copied into memory.
	 */
	public static Object getObjectHelper(String key, Class<?> clazz) {
		PSUploadCacheHelper instance = null;
		try {
			instance = getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		if (instance == null) {
			return null;
		}
		final Object cacheValue = instance.mMemCache.get(key);
		if (cacheValue != null) {
			if (clazz == null) {
				return cacheValue;
			} else if (cacheValue.getClass() == clazz) {
				return cacheValue;
			} else {
				instance.mMemCache.remove(key);
			}
		}
		if (instance.mCache != null) {
			final Object value = instance.mCache.get(key);
			if (instance.mMemCacheKeySet.contains(key)) {
				if (value != null) {
					if (clazz == null || (value.getClass() == clazz)) {
						instance.mMemCache.put(key, value);
					}
				}
			}
			return value;
		}
		return null;
	}

	public static void clearReleaseRingShowData(){
		clearByKey(KEY_RELEASERINGSHOW);
	}

	public static void clearByKey(String key) {
		PSUploadCacheHelper instance = null;
		try {
			instance = getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		if (instance == null) {
			return;
		}
		instance.mMemCache.remove(key);
		if (instance.mCache != null) {
			instance.mCache.remove(key);
		}
	}


}
