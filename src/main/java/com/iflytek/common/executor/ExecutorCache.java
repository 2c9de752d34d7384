/*
 * Lazily creates one process-wide ConcurrentHashMap store: put saves any object under a string
 * key, and get returns it cast to the caller's type.
 */
package com.iflytek.common.executor;

import java.util.concurrent.ConcurrentHashMap;

public class ExecutorCache {
	private ConcurrentHashMap<String, Object> cache = null;
	private static ExecutorCache instance = null;
	private ExecutorCache(){
		cache = new ConcurrentHashMap<String, Object>(20);
	}
	
	public static ExecutorCache getInstance(){
		if(instance==null){
			synchronized (ExecutorCache.class) {
				if(instance==null){
					instance = new ExecutorCache();
				}
			}
		}
		return instance;
	}
	
	public <T> void put(String key, T object){
		cache.put(key, object);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key){
		Object obj = cache.get(key);
		// The cast is unchecked, so a wrong type fails with ClassCastException where the caller
		// uses the result; a missing key gives null.
		return obj != null ? (T)obj : null;
	}
	
}
