/*
 * Shows one full-screen overlay view at a time through the application-level WindowManager, and
 * removes it again. show first dismisses any current overlay without animation, stores the new
 * view in the shared static field, picks a window type, adds the view and fades it in over 200 ms.
 * dismissAnimated clears that field at once. It then removes the view either right away or after a
 * 200 ms fade of the view's first child. The cached WindowManager is set by ensureWindowManager
 * before each use.
 */
package com.iflytek.alertwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iflytek.common.util.PermissionUtil;
import com.iflytek.common.util.PhoneType;
import com.iflytek.common.util.PhoneTypeUtil;
import com.iflytek.common.util.log.Logger;

/**
 * 调用AlertWindow的帮助方法
 */
public class AlertWindowHelper {

	/**
	 * Cached lazily by ensureWindowManager, taken from the application context rather than the
	 * caller's context.
	 */
	static WindowManager windowManager;
	/**
	 * The overlay currently shown, or null when none is; getAlertChild casts it to ViewGroup.
	 */
	private static View alertView = null;

	/**
	 * 获取WindowManager
	 * 
	 * @param context
	 */
	private static void ensureWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * 显示view
	 * 
	 * @param context
	 * @param alertView
	 */
	public static void show(Context context, View alertView) {
		if (alertView != null) {
			ensureWindowManager(context);
			// Removes any previous overlay at once so only one stays attached; this also sets
			// alertView to null just before it is reassigned.
			dismissAnimated(context, false);
			WindowManager.LayoutParams params = null;
			AlertWindowHelper.alertView = alertView;
			params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

			if (PermissionUtil.isKitKatOrLater()) {
				// If the op permission check does not report allow, the system-error type is
				// replaced: TYPE_PHONE on PHONE_TYPE_HUAWEI phones, TYPE_TOAST on others.
				if (PermissionUtil.checkOpPermission(context,
						24) != PermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {
					// 无系统弹窗权限
					if (PhoneTypeUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
						params.type = WindowManager.LayoutParams.TYPE_PHONE;
					} else {
						params.type = WindowManager.LayoutParams.TYPE_TOAST;
					}
				}
			} else {
				if (PhoneTypeUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				}
			}
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			params.gravity = Gravity.CENTER;

			params.x = 0;
			params.y = 0;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			// A failed addView is only logged; the fade-in below still starts.
			try{
				windowManager.addView(AlertWindowHelper.alertView, params);
			} catch (Exception e) {
				Logger.getDefaultLogger().error("devuser", e.toString());
			}

			//显示，淡入淡出动画
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(200);
			alertView.startAnimation(alphaAnimation);
		}
	}

	public static void removeAlert(Context context, View _alertView) {
		// Only a view that is currently shown is removed, so a view already detached is not passed
		// to removeView again.
		if (_alertView != null && _alertView.isShown()) {
			ensureWindowManager(context);
			windowManager.removeView(_alertView);
		}
	}

	/**
	 * 消失view，并且对alertView进行置空，避免memory leak
	 */
	public static void dismiss(final Context context) {
		dismissAnimated(context, true);
	}

	public static void dismissAnimated(final Context context,
			boolean withAnimation) {
		if (alertView != null) {
			// Captured so the listener removes this exact view even after alertView has been
			// cleared or replaced.
			final View alert = alertView;
			// The fade runs on the first child, not on the window root; the root stays attached
			// until onAnimationEnd.
			View child = getAlertChild();
			if (withAnimation) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(200);
				child.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						removeAlert(context, alert);
					}
				});
			} else {
				removeAlert(context, alertView);
			}
		}
		// Cleared before an animated removal ends, so a show during the fade skips the fading
		// view, which the listener still removes.
		alertView = null;
	}

	public static View getAlertChild() {
		if (alertView != null) {
			ViewGroup viewGroup = (ViewGroup) alertView;
			return viewGroup.getChildAt(0);
		} else {
			return null;
		}
	}

}
