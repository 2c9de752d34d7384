/*
 * Schedules through AlarmManager.setAlarmClock (API 23 and up), using the same PendingIntent as
 * the alarm's show intent and as the operation fired at triggerAtMillis.
 */
package com.iflytek.libframework.alarm.compat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
final class AlarmClockHelper {
    public static void setAlarmClock(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation) {
        if(am == null || operation == null){
            return;
        }
        AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(triggerAtMillis, operation);
        am.setAlarmClock(info, operation);
    }
}
