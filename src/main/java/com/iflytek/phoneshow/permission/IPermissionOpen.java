package com.iflytek.phoneshow.permission;

import android.content.Context;

/**
 * A vendor's permission pages: each open method starts the page and tells whether it could; the
 * has methods tell which pages the vendor offers.
 */
public interface IPermissionOpen {

	boolean openContactPermissonActivity(Context ctx);

	boolean openFloatWindowPermissionActivity(Context ctx);

	boolean openAutoStartPermissionActivity(Context ctx);

	boolean openWhiteNameListPermissionActivity(Context ctx);

	boolean hasContactPermisson();

	boolean hasFloatWindowPermission();

	boolean hasAutoStartPermission();

	boolean hasWhiteNameList();
}
