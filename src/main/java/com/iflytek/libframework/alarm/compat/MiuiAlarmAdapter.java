/*
 * Adapter chosen when RomUtils.isMiui() is true; it inherits scheduling unchanged.
 */
package com.iflytek.libframework.alarm.compat;

import android.content.Context;

public class MiuiAlarmAdapter extends AbsAlarmAdapter {

    public MiuiAlarmAdapter(Context context) {
        super(context);
    }
}
