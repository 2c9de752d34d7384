/*
 * Runs jobs on one shared fixed pool of background threads, or on the main thread through a
 * Handler on the main Looper. The three-argument execute wraps the work so that the finishing
 * callback is posted to the main thread once the work ends, even if it throws. The listener form
 * builds on it, while the plain execute and submit hand the job to the pool with no callback.
 */
package com.iflytek.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs short jobs on a shared pool of background threads; completion callbacks come back on the
 * main thread.
 */
public class TaskExecutor {

	/** Thread a job runs on. */
	public enum ThreadType {
		/** the main (UI) thread */
		MAIN,
		/** a thread of the background pool */
		BACKGROUND
	}

	public interface OnExecuteCompleteListener {
		void onExecuteComplete();
	}

	/**
	 * At least 2 threads, or one per processor. Threads are numbered in creation order and run one
	 * step below normal priority.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(
			Math.max(2, Runtime.getRuntime().availableProcessors()), new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
					t.setPriority(Thread.NORM_PRIORITY - 1);
					return t;
				}
			});

	private static Handler mainHandler;

	/**
	 * Made on first use under the class lock, so callers on any thread share one instance.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static void execute(Runnable task) {
		POOL.execute(task);
	}

	public static Future<?> submit(Runnable task) {
		return POOL.submit(task);
	}

	/**
	 * Runs the task in the background, then the listener (if any) on the main thread.
	 */
	public static void execute(final Runnable task, final OnExecuteCompleteListener listener) {
		// A null listener means no finishing step at all.
		execute(ThreadType.BACKGROUND, task, listener == null ? null : new Runnable() {
			@Override
			public void run() {
				listener.onExecuteComplete();
			}
		});
	}

	/**
	 * Runs work on the thread of the given type (background when null), then finish (if any) on
	 * the main thread.
	 */
	public static void execute(ThreadType threadType, final Runnable work, final Runnable finish) {
		Runnable job = new Runnable() {
			@Override
			public void run() {
				// finally makes finish get posted even when work throws; the exception still
				// leaves run() afterwards.
				try {
					if (work != null) {
						work.run();
					}
				} finally {
					if (finish != null) {
						getMainHandler().post(finish);
					}
				}
			}
		};
		// With MAIN, both the work and then the finish run on the main thread, the finish as a
		// separate message posted after the work. Null and BACKGROUND go to the pool.
		if (threadType == ThreadType.MAIN) {
			getMainHandler().post(job);
		} else {
			POOL.execute(job);
		}
	}
}
