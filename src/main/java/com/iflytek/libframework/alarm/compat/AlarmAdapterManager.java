/*
 * Process-wide holder that picks one AbsAlarmAdapter subclass on first use and forwards
 * scheduleAlarm to it. It checks RomUtils.isMiui(), then RomUtils.isZte(), and otherwise uses the
 * default adapter.
 */
package com.iflytek.libframework.alarm.compat;

import android.app.PendingIntent;
import android.content.Context;

public class AlarmAdapterManager {
    private static AlarmAdapterManager instance;

    private AbsAlarmAdapter adapter ;

    /**
     * The application context is passed on, so the static instance never holds the caller's
     * Activity.
     */
    private AlarmAdapterManager(Context context) {
        if(com.iflytek.common.util.internal.RomUtils.isMiui()){
            adapter = new MiuiAlarmAdapter(context.getApplicationContext());
        }else if(com.iflytek.common.util.internal.RomUtils.isZte()){
            adapter = new ZteAlarmAdatper(context.getApplicationContext());
        }else{
            adapter = new DefaultAlarmAdapter(context.getApplicationContext());
        }
    }

    public static AlarmAdapterManager getInstance(Context context) {
        // Only the first caller's context builds the adapter, and contexts passed in later calls
        // are ignored.
        if (instance == null) {
            instance = new AlarmAdapterManager(context);
        }
        return instance;
    }

    public void scheduleAlarm(long startTime, PendingIntent pi){
        if(adapter != null){
            adapter.scheduleAlarm(startTime, pi);
        }
    }
}
