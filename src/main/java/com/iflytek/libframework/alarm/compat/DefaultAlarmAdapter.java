/*
 * Adapter that adds nothing, so it schedules exactly as AbsAlarmAdapter does.
 */
package com.iflytek.libframework.alarm.compat;

import android.content.Context;

public class DefaultAlarmAdapter extends AbsAlarmAdapter {

    public DefaultAlarmAdapter(Context context) {
        super(context);
    }
}
