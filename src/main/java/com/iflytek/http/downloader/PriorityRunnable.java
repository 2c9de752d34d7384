/*
 * Pairs a Runnable with a Priority and a sequence number that PriorityExecutor assigns and sorts
 * by.
 */
package com.iflytek.http.downloader;

class PriorityRunnable implements Runnable {
	
	public Priority priority;
	long sequence;
	private Runnable delegate;

	PriorityRunnable(Priority priority, Runnable delegate) {
		this.priority = priority;
		this.delegate = delegate;
	}
	
	@Override
	public final void run() {
		delegate.run();
	}
}
