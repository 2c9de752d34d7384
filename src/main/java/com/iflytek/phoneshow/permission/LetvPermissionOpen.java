/*
 * Opens screens of com.letv.android.letvsafe for the contact, float-window and auto-start
 * requests, each through an explicit component plus an action string. Each intent carries this
 * app's package name and, when its PackageInfo loads, its uid. The contact and float-window
 * requests build identical intents aimed at PermissionAndApps, while auto-start targets
 * AutobootManageActivity with its own action. Each returns true only if both DeviceUtil checks
 * passed and startActivity did not throw; white-list is unsupported.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.common.util.DeviceUtil;

public class LetvPermissionOpen implements IPermissionOpen {
    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        boolean flag = false;
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        intent.setComponent(cn);
        // Component and action are set on the same intent, so the DeviceUtil checks and
        // startActivity receive both.
        intent.setAction("com.letv.android.permissionandapps");

        PackageInfo pi = null;
        try {
            // Flags 0 are enough to read applicationInfo.uid. If the lookup throws
            // NameNotFoundException, pi stays null and only the package name extra is sent.
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nfe) {

        }
        if (pi != null && pi.applicationInfo != null) {
            intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", ctx.getPackageName());

        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                flag = true;
            } catch (Throwable th) {
                // Only this method logs the failure; the other two swallow it silently, and all
                // three return false in that case.
                th.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        boolean flag = false;
        // Same component, action and extras as the contact request, so both requests open the same
        // screen.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        intent.setComponent(cn);
        intent.setAction("com.letv.android.permissionandapps");

        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nfe) {

        }
        if (pi != null && pi.applicationInfo != null) {
            intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", ctx.getPackageName());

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
    public boolean openAutoStartPermissionActivity(Context ctx) {
        boolean flag = false;
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity");
        intent.setComponent(cn);
        // This action and target activity differ from the two permission requests above.
        intent.setAction("com.letv.android.permissionautoboot");

        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nfe) {

        }
        if (pi != null && pi.applicationInfo != null) {
            intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", ctx.getPackageName());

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
