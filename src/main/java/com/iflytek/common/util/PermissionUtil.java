/*
 * Reads an app-op's mode for this app through AppOpsManager on KitKat and later, and maps the raw
 * mode onto a four-value result. Older releases, reflection failures and unmapped modes all report
 * unknown.
 */
package com.iflytek.common.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public class PermissionUtil {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static CheckPermissionResultType checkOpPermission(Context context, int permissionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CheckPermissionResultType resultType = CheckPermissionResultType.RESULT_TYPE_UNKNOW;
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOpNoThrow is called by reflection with the op id, the calling uid and this
                // package name. A null or non-Integer result throws during the cast or unboxing
                // and is caught below as unknown.
                int checkPermissionResult = (Integer) ReflectUtil.invokeMethod(appOpsManager,
                        "checkOpNoThrow",
                        new Class<?>[]{Integer.TYPE, Integer.TYPE, String.class},
                        new Object[]{permissionId, Binder.getCallingUid(), context.getPackageName()});
                // MODE_ALLOWED maps to allow and MODE_IGNORED maps to refuse, while MODE_ERRORED
                // matches none of the branches and falls through to unknown.
                if (checkPermissionResult == AppOpsManager.MODE_ALLOWED) {
                    return CheckPermissionResultType.RESULT_TYPE_ALLOW;
                } else if (checkPermissionResult == AppOpsManager.MODE_IGNORED) {
                    return CheckPermissionResultType.RESULT_TYPE_REFUSE;
                } else if (checkPermissionResult == 4
                        || checkPermissionResult == AppOpsManager.MODE_DEFAULT) {
                    // 4 为部分系统上"每次询问"的模式值
                    return CheckPermissionResultType.RESULT_TYPE_ASK;
                } else {
                    return CheckPermissionResultType.RESULT_TYPE_UNKNOW;
                }
            } catch (Exception e) {
                return resultType;
            }
        } else {
            return CheckPermissionResultType.RESULT_TYPE_UNKNOW;
        }
    }

    /**
     * Unknown covers both failures and unrecognised modes, so it does not tell whether the op is
     * allowed.
     */
    public enum CheckPermissionResultType {
        RESULT_TYPE_UNKNOW,     //无法获取结果，有非法情况或者异常情况
        RESULT_TYPE_ALLOW,      //权限允许
        RESULT_TYPE_REFUSE,     //权限拒绝
        RESULT_TYPE_ASK         //每次询问（权限还未设置）
    }
}
