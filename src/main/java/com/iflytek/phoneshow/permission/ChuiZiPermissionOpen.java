/*
 * Opens the launch activity of the com.smartisanos.securitycenter package for the contact,
 * float-window and auto-start requests. Its has* methods say which of those requests it supports.
 * Each open method returns true only after startActivity returned without throwing.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iflytek.common.util.DeviceUtil;

public class ChuiZiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        boolean flag = false;
        PackageManager packageManager = ctx.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity. In either case the DeviceUtil checks below decide whether anything is
        // started.
        Intent intent = packageManager.getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                // Set only after startActivity returns; any Throwable is swallowed silently, so
                // the caller sees false instead of an exception.
                flag = true;
            } catch (Throwable th) {
            }
        }
        return flag;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        // Float-window requests reuse the contact request and open the same launch intent.
        return openContactPermissonActivity(ctx);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        boolean flag = false;
        PackageManager packageManager = ctx.getPackageManager();
        // Targets the same launch intent as the contact request, but repeats the lookup and checks
        // itself instead of delegating.
        Intent intent = packageManager.getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                flag = true;
            } catch (Throwable th) {
            }
        }
        return flag;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        // Unsupported here, and hasWhiteNameList reports false to match.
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
