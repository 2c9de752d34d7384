/*
 * Supports none of the requests. All four open methods return false without using the Context, and
 * all four has* checks return false, so callers see every permission screen as unavailable.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

public class SumsungPermissionOpen implements IPermissionOpen {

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
        return false;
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
        return false;
    }

    @Override
    public boolean hasWhiteNameList() {
        return false;
    }
}
