/*
 * Supports only the auto-start request, opening com.lenovo.safecenter's BootSpeedActivity when
 * both DeviceUtil checks accept the intent. The contact, float-window and white-list requests
 * return false without launching anything. The has* methods report the same split: only
 * hasAutoStartPermission is true.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.util.DeviceUtil;

public class LenovoPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        boolean flag = false;
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.lenovo.safecenter",
                "com.lenovo.performancecenter.performance.BootSpeedActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                // Set only after startActivity returns. A thrown Throwable is swallowed silently
                // and the method returns false.
                flag = true;
            } catch (Throwable th) {
            }
        }
        return flag;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        return false;
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return false;
    }

    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return false;
    }
}
