package com.iflytek.phoneshow.permission;

/**
 * Contacts and auto-start are set on the app's details page, the float window on the overlay page. No white-list page is offered.
 */
public class XiaoMiPermissionOpen extends SystemSettingsPermissionOpen {

    public XiaoMiPermissionOpen() {
        super(false);
    }
}
