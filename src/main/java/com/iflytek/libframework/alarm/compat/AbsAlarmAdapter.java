/*
 * Schedules a device-waking alarm for a PendingIntent at an absolute wall-clock time through an
 * AlarmSdk built from the constructor's context. scheduleAlarm goes through scheduleAlarmSafely,
 * which catches and prints any exception from dispatchAlarm, so callers never see a scheduling
 * failure.
 */
package com.iflytek.libframework.alarm.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public abstract class AbsAlarmAdapter {

    private Context context;
    private AlarmSdk alarmSdk;

    public AbsAlarmAdapter(Context context) {
        this.context = context;
        alarmSdk = new AlarmSdk(context);
    }

    /**
     * 设置闹钟 <br/>
     */
    public void scheduleAlarm(long startTime, PendingIntent pi) {
        scheduleAlarmSafely(startTime ,pi);
    }

    protected void scheduleAlarmSafely(long startTime, PendingIntent pi) {
        try {
            dispatchAlarm(pi, startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchAlarm(PendingIntent pi, long startTime) {
        if (alarmSdk != null) {
            // RTC_WAKEUP means startTime is milliseconds since the epoch and the alarm wakes the
            // device.
            alarmSdk.setAlarm(AlarmManager.RTC_WAKEUP, startTime, pi);
        }
    }


}
