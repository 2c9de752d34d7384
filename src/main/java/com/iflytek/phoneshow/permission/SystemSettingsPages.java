package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.iflytek.common.util.DeviceUtil;

/**
 * The system settings pages the vendors' openers fall back to, each for this app's package.
 */
final class SystemSettingsPages {

	private SystemSettingsPages() {
	}

	/** The app's details page, where its permissions and start-up behaviour are set. */
	static boolean openAppDetails(Context ctx) {
		return start(ctx, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + ctx.getPackageName())));
	}

	/** The draw-over-other-apps page; the app's details page where there is none. */
	static boolean openOverlay(Context ctx) {
		return start(ctx, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + ctx.getPackageName()))) || openAppDetails(ctx);
	}

	/** The battery-optimisation list, where the app is let run in the background. */
	static boolean openBatteryWhiteList(Context ctx) {
		return start(ctx, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) || openAppDetails(ctx);
	}

	private static boolean start(Context ctx, Intent intent) {
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (DeviceUtil.isIntentResolvable(ctx, intent)) {
			try {
				ctx.startActivity(intent);
				return true;
			} catch (Throwable th) {
			}
		}
		return false;
	}
}
