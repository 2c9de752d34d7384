/*
 * Opens permission, float-window, auto-start and protected-app screens in com.huawei.* packages,
 * trying several explicit components in a fixed order. Each candidate is started only if both
 * DeviceUtil checks accept the intent, and the first one that starts without throwing makes the
 * method return true. It returns false when every candidate is rejected or throws. Where used, the
 * extras carry this app's package name and, when its PackageInfo loads, its uid. All four has*
 * checks return true.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.common.util.DeviceUtil;

public class HuaWeiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        // flag starts true and is cleared only when the last candidate fails, so an early return
        // after the first candidate always reports success.
        boolean flag = true;

        Intent intent = new Intent("huawei.intent.action.HSM_PERMISSION_MANA");
        // setAction replaces the action passed to the constructor, so the intent carries
        // ACTION_MAIN together with the explicit component.
        intent.setAction(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        intent.setComponent(cn);

        PackageInfo pi = null;
        try {
            // Flags 0 fetch basic package data, which is enough for applicationInfo.uid. A
            // NameNotFoundException leaves pi null, so the uid extra is skipped, but extra_pkgname
            // is still added.
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nfe) {

        }
        if (pi != null && pi.applicationInfo != null) {
            intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", ctx.getPackageName());

        if (DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                return flag;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        // The second candidate reuses the same intent, with its action and extras, and only swaps
        // the component.
        cn = new ComponentName("com.huawei.permissionmanager", "com.huawei.permissionmanager.ui.MainActivity");
        intent.setComponent(cn);
        if (DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
            } catch (Throwable th) {
                th.printStackTrace();
                // A failure on this last candidate returns false, while a start that does not
                // throw returns true.
                flag = false;
            }
        }else{
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        boolean flag = true;
        // The first candidate carries no extras.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                return flag;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // The fallback component gets the package name and uid extras only after the first attempt
        // was rejected or threw.
        cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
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
            } catch (Exception e) {
                e.printStackTrace();
                // Only Exception is caught here, so an Error thrown by startActivity reaches the
                // caller instead of becoming false.
                flag = false;
            }
        }else{
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        boolean flag = true;

        // Three candidates are tried in order: BootStartActivity, hwpowermanager's
        // BootApplicationActivity, then StartupNormalAppListActivity. The action and extras set
        // here travel with all three, because only the component changes.
        Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        ComponentName cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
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
                return flag;
            } catch (Exception e) {
                // This first attempt catches only Exception; the two later attempts catch
                // Throwable.
                e.printStackTrace();
            }
        }

        cn = new ComponentName("com.huawei.android.hwpowermanager",
                "com.huawei.android.hwpowermanager.BootApplicationActivity");
        intent.setComponent(cn);
        if (DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                return flag;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        intent.setComponent(cn);
        if(DeviceUtil.isIntentResolvable(ctx, intent) &&
            DeviceUtil.isActivityExported(ctx, intent)) {
            try {
                ctx.startActivity(intent);
                return flag;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Reached only when none of the three candidates started.
        flag = false;
        return flag;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        Intent intent = new Intent();
        // A single candidate with no extras. This class's hasWhiteNameList returns true, unlike
        // the other classes here.
        ComponentName cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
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
        return true;
    }
}
