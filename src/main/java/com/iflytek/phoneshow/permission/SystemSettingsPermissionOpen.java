package com.iflytek.phoneshow.permission;

import android.content.Context;

/**
 * Contacts and auto-start are set on the app's details page, the float window on the overlay page, the background
 * white list, where the vendor offers one, on the battery-optimisation list.
 */
class SystemSettingsPermissionOpen implements IPermissionOpen {

    private final boolean hasWhiteNameList;

    SystemSettingsPermissionOpen(boolean hasWhiteNameList) {
        this.hasWhiteNameList = hasWhiteNameList;
    }

    @Override
    public boolean openContactPermissonActivity(Context ctx) {
        return SystemSettingsPages.openAppDetails(ctx);
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        return SystemSettingsPages.openOverlay(ctx);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        return SystemSettingsPages.openAppDetails(ctx);
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        return hasWhiteNameList && SystemSettingsPages.openBatteryWhiteList(ctx);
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
        return hasWhiteNameList;
    }
}
