package com.iflytek.phoneshow.permission;

/**
 * Contacts and auto-start are set on the app's details page, the float window on the overlay page, the background white list on the battery-optimisation list.
 */
public class CoolpadPermissionOpen extends SystemSettingsPermissionOpen {

    public CoolpadPermissionOpen() {
        super(true);
    }
}
