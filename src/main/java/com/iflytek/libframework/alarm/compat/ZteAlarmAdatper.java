/*
 * Adapter chosen when RomUtils.isZte() is true; it inherits scheduling unchanged.
 */
package com.iflytek.libframework.alarm.compat;

import android.content.Context;

public class ZteAlarmAdatper extends AbsAlarmAdapter {

    public ZteAlarmAdatper(Context context) {
        super(context);
    }
}
