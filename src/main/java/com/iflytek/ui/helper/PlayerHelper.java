/*
 * Delegates to the application object. Both a missing application instance and an unbound service
 * give null, so callers must check the result.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * Access to the app's bound player service.
 */
public class PlayerHelper {
	/**
	 * The player service, or null while it is (re)binding; the context may be null.
	 */
	public static PlayerService getPlayerService(Context context) {
		MyApplication app = MyApplication.getInstance();
		return app != null ? app.getPlayerService() : null;
	}
}
