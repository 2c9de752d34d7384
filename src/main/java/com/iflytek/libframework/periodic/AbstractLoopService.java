/*
 * Funnels several timing sources into one abstract onLoop(updateType) call, with the type telling
 * which source fired. The sources are a time-tick broadcast, an "action.scheduler.job" broadcast,
 * a repeating AlarmManager alarm that restarts this service, an optional one-shot alarm, a Timer,
 * and a background while-loop thread. onCreate starts all of them, and onDestroy stops all except
 * the one-shot alarm, which cancelNormalAlarm handles. Subclasses supply onLoop and a per-type
 * interval through getLoopInterval. onLoop runs on the main thread, the Timer thread and the
 * monitor thread, so calls can overlap.
 */
package com.iflytek.libframework.periodic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.iflytek.common.util.SleepUtil;
import com.iflytek.libframework.AbstractBaseService;
import com.iflytek.libframework.alarm.compat.AlarmAdapterManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 周期性执行的服务
 */
public abstract class AbstractLoopService extends AbstractBaseService {

	/**
	 * Entries are ordered to match the UPDATE_TYPE_* values 0 to 7, so loopNames[updateType] gives
	 * the label for a type; adding a type means appending here too.
	 */
	public String[] loopNames = new String[]{ "用户触发", "精确定时", "轮训闹钟", "时间流逝广播", "while循环","定时器TIMER","JobScheduler","业务逻辑需要,强制更新"};

	/**
	 * Actions carried by the alarm intents that restart this service; onStartCommand maps the
	 * one-shot action to UPDATE_TYPE_PRECISE and the loop action to UPDATE_TYPE_REPEAT_ALARM.
	 */
	private static final String ACTION_ALARM_MANAGER_NOR = "alarm.once";
	private static final String ACTION_ALARM_MANAGER_LOOP = "alarm.loop";

	/**
	 * Base for the alarm request codes; the loop and one-shot alarms use different codes, so their
	 * PendingIntents stay separate under FLAG_UPDATE_CURRENT.
	 */
	public static final int ALARM_ID_MIN = 100000000;

	/**
	 * 轮询AlarmManager请求的IntentId
	 */
	public static final int ALARM_ID_ALARM_LOOP = ALARM_ID_MIN;
	
	/**
	 * 普通AlarmManager请求的IntentId
	 */
	public static final int ALARM_ID_ALARM_NOR = ALARM_ID_MIN + 1;
	
	
	/**
	 * 推送消息通用的闹钟ID
	 */
	public static final int PUSH_ALARM_ID_BASE = 200000000;
	
	/**
	 * 用户触发
	 */
	public static final int UPDATE_TYPE_USER_TRIGGER = 0;

	/**
	 * 精确定时触发的
	 */
	public static final int UPDATE_TYPE_PRECISE = 1;

	/**
	 * AlarmManager闹钟循环XX时间更新
	 */
	public static final int UPDATE_TYPE_REPEAT_ALARM = 2;

	/**
	 * 系统时间流逝广播更新
	 */
	public static final int UPDATE_TYPE_TIMETICK_RECEIVER = 3;

	/**
	 * 自己写WHILE循环进程,来进行定时更新
	 */
	public static final int UPDATE_TYPE_WHILE_LOOP = 4;
	
	/**
	 * Timer定时器
	 */
	public static final int UPDATE_TYPE_TIMER = 5;
	
	/**
	 * 使用JobScheduler
	 */
	public static final int UPDATE_TYPE_SCHEDULER_JOB = 6;
	
	/**
	 * 业务逻辑需要,强制更新
	 */
	public static final int UPDATE_TYPE_CUSTOM = 7;

	/**
	 * Read and written only inside runnables posted to handler, so start and stop checks run in
	 * order on the handler's thread.
	 */
	private Thread monitorThread;
	protected Handler handler;

	protected AlarmManager alarmManager;
	private PendingIntent loopPendingIntent;

	private UpdatePhoneShowTickReceiver updatePSReceiver;

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before startAlarmLoop, which uses it.
		this.alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		// Created on the thread running onCreate and must exist before startMonitorAsync posts to
		// it.
		handler = new Handler();
		startMonitorAsync();
		
		updatePSReceiver = new UpdatePhoneShowTickReceiver();
		updatePSReceiver.register(this, new TickListener() {

			@Override
			public void onTick() {
				// ACTION_TIME_TICK arrives once a minute, so this source fires about every minute
				// regardless of getLoopInterval.
				onLoop(UPDATE_TYPE_TIMETICK_RECEIVER);
			}
		});

		IntentFilter intentFilter = new IntentFilter("action.scheduler.job");
		registerReceiver(schedulerJobReceiver, intentFilter);
		startAlarmLoop();
		startTimer();
	}
	
	//1.定时器
	private void startTimer() {
		// Cancels any earlier Timer so a repeated call does not leave two timers firing.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				onLoop(UPDATE_TYPE_TIMER);
			}
		};
		final long loopInterval = getLoopInterval(UPDATE_TYPE_TIMER);
		// Delay 0 makes the first onLoop run at once on the Timer thread, then repeat with fixed
		// delay; Timer rejects an interval of 0 or less with IllegalArgumentException.
		timer.schedule(task, 0, loopInterval);
	}
	
	//2.AlarmManager
	private void startAlarmLoop() {
		final Intent loopIntent = new Intent(this, getClass());
		loopIntent.setAction(ACTION_ALARM_MANAGER_LOOP);
		// The PendingIntent is kept in a field so onDestroy can cancel the same alarm.
		loopPendingIntent = PendingIntent.getService(this, ALARM_ID_ALARM_LOOP,
				loopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final long loopInterval = getLoopInterval(UPDATE_TYPE_REPEAT_ALARM);
		// First fires now, then every loopInterval of elapsed time, waking the device; each firing
		// delivers the loop action to onStartCommand. On API 19 and later, setRepeating timing is
		// inexact.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), loopInterval, loopPendingIntent);
	}

	/**
	 * 启动一次性闹钟
	 * @param bundle 附加的extras
	 * @param triggerAtTime 触发时间
	 */
	public void startNormalAlarm(Bundle bundle, final long triggerAtTime) {
		final Intent intent = new Intent(this, getClass()).setAction(ACTION_ALARM_MANAGER_NOR);
		intent.putExtras(bundle);
		final PendingIntent pendingIntent = PendingIntent.getService(
				this, ALARM_ID_ALARM_NOR, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Scheduling goes through AlarmAdapterManager, which decides how triggerAtTime is applied;
		// the alarm later reaches onStartCommand with the one-shot action.
		AlarmAdapterManager.getInstance(this).scheduleAlarm(triggerAtTime, pendingIntent);
	}

	/**
	 * 对应启动正常闹钟的停止方法
	 */
	public void cancelNormalAlarm() {
		// Rebuilds a matching PendingIntent (same request code, component and action; extras are
		// ignored in matching) so the alarm set by startNormalAlarm is found.
		PendingIntent pendingIntent = PendingIntent.getService(
				this, ALARM_ID_ALARM_NOR, new Intent(this, getClass()).setAction(ACTION_ALARM_MANAGER_NOR),
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);

	}

	//3.自制循环
	public void startMonitorAsync() {
		// The null check runs on the handler thread, so repeated calls start at most one monitor
		// thread until stopMonitorAsync clears it.
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (monitorThread == null) {
					monitorThread = new Thread(new LoopMonitor());
					monitorThread.start();
				}
			}
		});
	}

	//4.接受处理JobScheduler发来的Action
	private BroadcastReceiver schedulerJobReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.scheduler.job".equals(action)) {
				onLoop(UPDATE_TYPE_SCHEDULER_JOB);
			}
		}
	};


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Null intents are skipped, and other actions fall through to the base class.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_ALARM_MANAGER_NOR.equals(action)) {
				onLoop(UPDATE_TYPE_PRECISE);
			} else if (ACTION_ALARM_MANAGER_LOOP.equals(action)) {
				onLoop(UPDATE_TYPE_REPEAT_ALARM);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void stopMonitorAsync() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The field is cleared before the interrupt so a later startMonitorAsync creates a
				// fresh thread.
				Thread stopThread = monitorThread;
				monitorThread = null;
				if (stopThread != null) {
					stopThread.interrupt();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		updatePSReceiver.unregister(this);
		unregisterReceiver(schedulerJobReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (alarmManager != null) {
			alarmManager.cancel(loopPendingIntent);
		}
		// Posted like the start, so the thread is interrupted after onDestroy has returned.
		stopMonitorAsync();
		super.onDestroy();
	}

	/**
	 * Called concurrently from several threads, as described above, with one of the UPDATE_TYPE_*
	 * values.
	 */
	protected abstract void onLoop(int updateType);

	/**
	 * 返回对应更新类型的循环间隔
	 */
	protected abstract long getLoopInterval(int updateType);

	/**
	 * 轮询监听类
	 */
	private class LoopMonitor implements Runnable {
		@Override
		public void run() {
			// Exits once the interrupt flag is seen at the top of an iteration. The interval is
			// read again on every pass, so a changed getLoopInterval value takes effect on the
			// next sleep.
			while (!Thread.interrupted()) {
				final long loopInterval = getLoopInterval(UPDATE_TYPE_WHILE_LOOP);
				onLoop(UPDATE_TYPE_WHILE_LOOP);
				SleepUtil.sleepMillis(loopInterval);
			}
		}
	}

}
