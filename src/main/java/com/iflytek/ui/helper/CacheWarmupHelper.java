/*
 * Stats reach the service as startService intents that carry the stat. Until start() is called
 * they are queued in pending; start() then sends the queue in arrival order and switches to direct
 * sending. release() goes back to queuing and drops anything still queued. User events skip the
 * queue and go through the service's own static call.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.kystatistic.domain.BaseStat;
import com.iflytek.kystatistic.domain.SplashImgStat;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' way to the statistics service (AnalyseEventPlatformManager, in its own process):
 * user events go out at once; stats made while the app starts are held until start() and then
 * handed to the service.
 */
public class CacheWarmupHelper {
	/** Intent extra of the service naming the operation; 1 adds the stat in STAT_EXTRA. */
	private static final String MID = "mid";
	private static final int MID_ADD_STAT = 1;
	private static final String STAT_EXTRA = "stat";

	private static CacheWarmupHelper instance;
	private final List<BaseStat> pending = new ArrayList<BaseStat>();
	/**
	 * Guarded by this, together with pending; false means new stats are queued instead of sent.
	 */
	private boolean started = false;

	public static synchronized CacheWarmupHelper getInstance() {
		if (instance == null) {
			instance = new CacheWarmupHelper();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	/**
	 * Starts the statistics service ahead of the first event.
	 */
	public static void warmUp() {
		// An intent without extras only starts the service; it names no operation.
		Context context = MyApplication.getInstance();
		context.startService(new Intent(context, AnalyseEventPlatformManager.class));
	}

	public void start() {
		List<BaseStat> stats;
		// The queue is copied and cleared under the lock but sent outside it, so startService
		// never runs while the lock is held, and a stat added meanwhile goes straight out.
		synchronized (this) {
			started = true;
			stats = new ArrayList<BaseStat>(pending);
			pending.clear();
		}
		for (BaseStat stat : stats) {
			send(stat);
		}
	}

	public synchronized void release() {
		started = false;
		pending.clear();
	}

	public void addStat(BaseStat stat) {
		synchronized (this) {
			// Checked under the lock so that no stat can slip into pending after start() has
			// drained it.
			if (!started) {
				pending.add(stat);
				return;
			}
		}
		send(stat);
	}

	public void reportSplashImage(String id, String url) {
		addStat(new SplashImgStat(id, url));
	}

	/**
	 * A user event: id names the place, desc its name, type the event.
	 */
	public void logEvent(String id, String desc, String type, String extra) {
		AnalyseEventPlatformManager.addUserOptStat(MyApplication.getInstance(), id, null, desc, null, null,
				null, type, 0, null);
	}

	private void send(BaseStat stat) {
		Context context = MyApplication.getInstance();
		Intent intent = new Intent(context, AnalyseEventPlatformManager.class);
		// The operation id plus the stat itself; putExtra accepts BaseStat only because it is
		// Serializable or Parcelable.
		intent.putExtra(MID, MID_ADD_STAT);
		intent.putExtra(STAT_EXTRA, stat);
		context.startService(intent);
	}
}
