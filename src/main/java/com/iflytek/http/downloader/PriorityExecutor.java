/*
 * Runs tasks on a ThreadPoolExecutor whose waiting queue is ordered by priority. PriorityRunnable
 * tasks get an increasing sequence number on submit and are ordered by Priority ordinal, then by
 * sequence in FIFO or LIFO order. Other Runnables compare as equal.
 */
package com.iflytek.http.downloader;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {
	/**
	 * The queue is an unbounded PriorityBlockingQueue, so the pool never grows past its core size;
	 * 256 also sets the queue's initial capacity.
	 */
	private static final int MAXIMUM_POOL_SIZE = 256;
	private static final int KEEP_ALIVE = 1;

	private static final AtomicLong sequence = new AtomicLong(0);

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "xTID#" + mCount.getAndIncrement());
		}
	};

	/**
	 * Lower ordinal first; within a priority, the lower sequence, i.e. the earlier submission,
	 * goes first.
	 */
	private final static Comparator<Runnable> fifoComparator = new Comparator<Runnable>() {
		@Override
		public int compare(Runnable lhs, Runnable rhs) {

			int result = 0;

			if (lhs instanceof PriorityRunnable
					&& rhs instanceof PriorityRunnable) {

				PriorityRunnable lpr = (PriorityRunnable) lhs;
				PriorityRunnable rpr = (PriorityRunnable) rhs;

				// priority
				result = lpr.priority.ordinal() - rpr.priority.ordinal();

				if (result == 0) {
					// sequence
					result = (int) (lpr.sequence - rpr.sequence);
				}
			}
			return result;
		}
	};

	/**
	 * Same priority order, but the newer submission goes first: for sequences 5 and 9 it returns 9
	 * - 5 = 4, placing 9 ahead.
	 */
	private final static Comparator<Runnable> lifoComparator = new Comparator<Runnable>() {
		@Override
		public int compare(Runnable lhs, Runnable rhs) {

			int result = 0;

			if (lhs instanceof PriorityRunnable
					&& rhs instanceof PriorityRunnable) {

				PriorityRunnable lpr = (PriorityRunnable) lhs;
				PriorityRunnable rpr = (PriorityRunnable) rhs;

				// priority
				result = lpr.priority.ordinal() - rpr.priority.ordinal();

				if (result == 0) {
					// sequence
					result = (int) (rpr.sequence - lpr.sequence);
				}
			}
			return result;
		}
	};

	private final ThreadPoolExecutor threadPool;

	public PriorityExecutor(int poolSize, boolean isFIFO) {
		PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(
				MAXIMUM_POOL_SIZE, isFIFO ? fifoComparator : lifoComparator);
		// The first poolSize tasks start at once on new threads; only later ones wait in the
		// queue, so the ordering applies only to those.
		threadPool = new ThreadPoolExecutor(poolSize, MAXIMUM_POOL_SIZE,
				KEEP_ALIVE, TimeUnit.SECONDS, queue, threadFactory);
	}

	public void execute(Runnable r) {
		if (r instanceof PriorityRunnable) {
			((PriorityRunnable) r).sequence = sequence.getAndIncrement();
		}
		threadPool.execute(r);
	}
}
