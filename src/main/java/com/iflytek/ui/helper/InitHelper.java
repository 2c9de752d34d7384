/*
 * Each call returns a new Runnable that runs CacheInitHelper.init() on whichever thread executes
 * it.
 */
package com.iflytek.ui.helper;

/**
 * The background set-up task of the ring manager service.
 */
public class InitHelper {
	/**
	 * A task that creates the app's storage directories.
	 */
	public static Runnable getInitTask() {
		return new Runnable() {
			@Override
			public void run() {
				CacheInitHelper.init();
			}
		};
	}
}
