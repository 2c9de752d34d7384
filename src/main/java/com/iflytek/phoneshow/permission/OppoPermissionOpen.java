/*
 * Opens permission screens from two packages. The contact request targets com.oppo.safe's
 * PermissionTopActivity with ACTION_MAIN and no extras. The float-window and auto-start requests
 * target activities in com.color.safecenter and carry this app's package name and, when found, its
 * uid. No method falls back to a second candidate: each tries one intent, starts it only when both
 * DeviceUtil checks accept it, and returns true only when startActivity did not throw. White-list
 * is unsupported.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.common.util.DeviceUtil;

public class OppoPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        boolean isActiveSucc = false;
        // No package-name or uid extras are attached on this path.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                isActiveSucc = true;
            } catch (Throwable th) {
            }
        }
        return isActiveSucc;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx){
        boolean isActiveSucc = false;
        // The constructor string becomes the intent's action; the explicit component set next
        // names the class that is started.
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        ComponentName cn = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
        intent.setComponent(cn);
        // Flags 0 fetch basic package info. A NameNotFoundException leaves pi null and skips the
        // uid extra, while extra_pkgname is always set.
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
                isActiveSucc = true;
            } catch (Throwable th) {
            }
        }
        return isActiveSucc;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx){
        boolean isActiveSucc = false;
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        // Same action string as the float-window request, but a different target class,
        // PermissionTopActivity, in com.color.safecenter.
        ComponentName cn = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
        intent.setComponent(cn);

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
                // Any Throwable from startActivity is swallowed silently, leaving isActiveSucc
                // false.
                isActiveSucc = true;
            } catch (Throwable th) {
            }
        }
        return isActiveSucc;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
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
