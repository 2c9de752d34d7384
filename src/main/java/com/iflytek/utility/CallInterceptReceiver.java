/*
 * Reacts to call-state broadcasts, ignoring outgoing-call ones, to tell the player service when a
 * call starts or ends and to mute the ringer during a quiet period. On each change of call state
 * it records the number and time in fields that the helper methods read. When the no-disturb
 * config is working, handleCallState silences qualifying ringing calls and restores the saved
 * ringer mode on offhook or idle. isInQuietPeriod checks the time window, shouldIntercept the
 * white list and repeat calls, and isRepeatCall keeps a bounded map of recent calls per number.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 电话拦截静音广播接收器
 */
public class CallInterceptReceiver extends BroadcastReceiver {

	private String incomingNumber = "0";
	private Long callTimeMillis;
	private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	private int previousRingerMode = AudioManager.RINGER_MODE_NORMAL;
	private AudioManager audioManager;
	private PhoneNoDisturb noDisturbConfig;
	// 通话记录
	private LinkedHashMap<String, Long> recentCallTimes = new LinkedHashMap<String, Long>(50);
	// 是否已经将铃声设置为静音模式
	private boolean ringerMuted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取音频服务
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// 获取配置信息
		noDisturbConfig = MyApplication.getInstance().getNoDisturb();
		// 去电广播不处理
		if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			// 获取当前通话状态
			int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
			// 如果跟上次状态不同，改变通话状态标志
			if (callState != lastCallState) {
				// The state is read from TelephonyManager, and only a change from the last seen
				// state gets here, so repeated broadcasts for the same state do nothing.
				lastCallState = callState;
				// 获取电话号码和时刻
				incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				callTimeMillis = System.currentTimeMillis();
				if (noDisturbConfig != null && noDisturbConfig.mWorking) {
					handleCallState(callState, incomingNumber);
				}
				// 通知播放器
				PlayerService service = MyApplication.getInstance().getPlayerService();
				if (service != null) {
					switch (callState) {
					case TelephonyManager.CALL_STATE_IDLE:
						service.onCallEnd();
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
					case TelephonyManager.CALL_STATE_RINGING:
						service.onCallStart();
						break;
					}
				}
			}
		}
	}

	/**
	 * 处理来电状态变化事件
	 * @param state
	 * @param number
	 */
	private void handleCallState(int state, String number) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (isInQuietPeriod() && shouldIntercept(number)) {
				String user = noDisturbConfig.mWhiteMap.get(incomingNumber) + "|" + incomingNumber;
				// The mode in force is saved for restoring; if it was already silent, ringerMuted
				// stays false so offhook or idle leaves the mode alone.
				previousRingerMode = audioManager.getRingerMode();
				// 原本已是静音模式时无需恢复
				if (previousRingerMode == AudioManager.RINGER_MODE_SILENT) {
					ringerMuted = false;
				} else {
					ringerMuted = true;
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (ringerMuted) {
				ringerMuted = false;
				audioManager.setRingerMode(previousRingerMode);
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE: // 电话挂断或者未来电
			if (ringerMuted) {
				ringerMuted = false;
				audioManager.setRingerMode(previousRingerMode);
			}
			break;
		}
	}

	/**
	 * 判断电话是否在静音时间段内
	 * @return
	 */
	private boolean isInQuietPeriod() {

		// 获取免打扰信息，并验证其可用性
		if (noDisturbConfig == null || !noDisturbConfig.isValid()) {
			return false;
		}

		// 根据设定的时刻，计算开始时间和结束时间
		Calendar cal = Calendar.getInstance();
		// Both bounds fall on today's date at the configured times, with seconds and milliseconds
		// zeroed once for both.
		cal.set(Calendar.HOUR_OF_DAY, noDisturbConfig.mStartHour);
		cal.set(Calendar.MINUTE, noDisturbConfig.mStartMinute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long startTimeMillis = cal.getTimeInMillis();
		cal.set(Calendar.HOUR_OF_DAY, noDisturbConfig.mEndHour);
		cal.set(Calendar.MINUTE, noDisturbConfig.mEndMinute);
		long endTimeMillis = cal.getTimeInMillis();

		if (startTimeMillis < endTimeMillis) {
			if (callTimeMillis < startTimeMillis || callTimeMillis > endTimeMillis) {
				return false;
			}
		} else {
			// Window crossing midnight, e.g. 22:00 to 07:00: a call at 23:30 is not before the
			// start, so it is quiet; one at 12:00 is before 22:00 and after 07:00, so it is not.
			// Equal start and end never count as quiet.
			if (startTimeMillis <= endTimeMillis) {
				return false;
			} else if (callTimeMillis < startTimeMillis && callTimeMillis > endTimeMillis) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断是否属于需要静音的电话
	 * @param incomingNumber
	 * @return
	 */
	private boolean shouldIntercept(String incomingNumber) {

		if (noDisturbConfig == null) {
			return false;
		}

		// isRepeatCall, which also records the call, runs only when repeat calls are enabled and
		// the number is not white-listed.
		if (noDisturbConfig.mWhiteMap == null || noDisturbConfig.mWhiteMap.size() <= 0) {
			// 如果不在白名单但在重复时间内
			if (noDisturbConfig.mRepeatEnable && isRepeatCall()) {
				return false;
			}
		} else {
			if (noDisturbConfig.mWhiteMap.containsKey(incomingNumber)) {
				return false;
			} else {
				// 如果不在白名单但在重复时间内
				if (noDisturbConfig.mRepeatEnable && isRepeatCall()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 判断是否在重复来电的时间内
	 * @return
	 */
	private boolean isRepeatCall() {

		boolean ret = false;
		if (recentCallTimes.containsKey(incomingNumber)) {
			Long lastCallTimeMillis = recentCallTimes.get(incomingNumber);
			// A stored time of 0 or a gap of at most 180000 ms (3 minutes) counts as a repeat;
			// e.g. calls 120000 ms apart ring through unmuted.
			if (lastCallTimeMillis.longValue() == 0 || (callTimeMillis - lastCallTimeMillis) <= 180000L) {
				ret = true;
			} 
			// Removing and re-adding moves the number to the end of the insertion order, so the
			// eviction below drops the least recently seen number once 50 are held.
			recentCallTimes.remove(incomingNumber);
		} 
		
		if (recentCallTimes.size() >= 50) {
			String key = recentCallTimes.entrySet().iterator().next().getKey();
			recentCallTimes.remove(key);
		}
		recentCallTimes.put(incomingNumber, callTimeMillis);
		
		return ret;
	}

}
