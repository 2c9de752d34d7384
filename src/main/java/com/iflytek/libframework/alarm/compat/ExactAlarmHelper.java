/*
 * Calls AlarmManager.setExact, available from API 19, so the alarm is set for the exact given time
 * rather than an inexact one. It returns silently when the manager or the intent is null.
 */
package com.iflytek.libframework.alarm.compat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
final class ExactAlarmHelper {
    public static void setExactAlarm(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation) {
        if(am == null || operation == null){
            return;
        }
        am.setExact(type, triggerAtMillis, operation);
    }
}
