/*
 * Wraps the system AlarmManager and picks the call by platform level: plain set below API 19,
 * setExact from 19 to 22, and an alarm clock from 23 on. A null context or PendingIntent makes
 * setAlarm do nothing. Exceptions are printed, not thrown.
 */
package com.iflytek.libframework.alarm.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class AlarmSdk {
    private Context context;
    private AlarmManager alarmManager;
    public AlarmSdk(Context context) {
        this.context = context;
        if (context != null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    public void setAlarm(int type, long triggerAtMillis, PendingIntent operation) {
        if (operation == null || alarmManager == null) {
            return;
        }
        try {
            // The helpers are marked @TargetApi, so this gate has to stay in front of each call.
            if (Build.VERSION.SDK_INT < 19) {//低版本
                alarmManager.set(type, triggerAtMillis, operation);
            } else if (Build.VERSION.SDK_INT < 23) {//4.4
                ExactAlarmHelper.setExactAlarm(alarmManager, type, triggerAtMillis, operation);
            } else {//6.0 以上
                AlarmClockHelper.setAlarmClock(alarmManager, type, triggerAtMillis, operation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
