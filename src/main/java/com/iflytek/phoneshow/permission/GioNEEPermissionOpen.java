/*
 * Sends the contact, float-window and auto-start requests to one explicit component,
 * com.gionee.softmanager.MainActivity. The three matching has* checks return true, while the
 * white-list request is unsupported and returns false. Each open method builds a fresh intent and
 * starts it only when both DeviceUtil checks accept it. It returns true only if startActivity did
 * not throw.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.util.DeviceUtil;

public class GioNEEPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        boolean flag = false;
        Intent intent = new Intent();
        // The explicit package and class name make the intent target exactly this activity rather
        // than one resolved by action.
        ComponentName cn = new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                // Set only after startActivity returns. A thrown Throwable is swallowed without
                // logging, unlike the other two open methods, which print the stack trace.
                flag = true;
            } catch (Throwable th) {
            }
        }
        return flag;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                // Returning inside the try means a failure prints its stack trace and falls
                // through to the final return false.
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        // Unsupported here; hasWhiteNameList reports false to match.
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        return true;
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return true;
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
