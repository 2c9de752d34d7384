/*
 * Shows at most one call-show view as a top-level window through a cached WindowManager.
 * showTopWindow removes any current window, wraps the given ThemeShowView in a
 * DraggableFrameLayout and adds that frame at the top centre of the screen. The frame is kept in
 * currentShowView, and clearCurrentTopWindow and getCurrentShowView work on it. A Gionee phone
 * that is not locked gets the window shifted down.
 */
package com.iflytek.phoneshow.services;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.PermissionUtil;
import com.iflytek.common.util.PhoneType;
import com.iflytek.common.util.PhoneTypeUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.views.DraggableFrameLayout;
import com.iflytek.phoneshow.views.ThemeShowView;

/**
 * 显示彩铃秀内容的WINDOWSMANAGER,最多只能显示一个
 */
public class PhoneShowAlertWindowManager {
	/**
	 * Taken from the application context the first time and then reused by every later call.
	 */
	private static WindowManager mWindowManager;
	/**
	 * Holds the wrapping frame, not the ThemeShowView itself. getCurrentShowView unwraps it.
	 */
	private static View currentShowView = null;

	private static void initWindowManager(Context context) {
		if (mWindowManager == null) {
			context = context.getApplicationContext();
			mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	public static void showTopWindow(Context context, ThemeShowView onWindowView,boolean draggable,Animation animation) {
		if (onWindowView != null) {
			boolean isNeee = isGiONEEPhone();
			boolean isLocked = isPhoneLocked(context);
			
			initWindowManager(context);
			//如果有先清掉之前的alert-view.
			clearCurrentTopWindow(context, null);
			//放置在一个可移动的数据容器中
			DraggableFrameLayout drgframe = new DraggableFrameLayout(context);
			drgframe.setDraggable(draggable);
			drgframe.setDragScreenLimit(PhoneShowAPIImpl.isPhoneShowWindowDragScreenLimit());
			AbsoluteLayout.LayoutParams lopar = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
			// The ThemeShowView is the frame's only child, which getCurrentShowView relies on when
			// it reads child 0.
			drgframe.addView(onWindowView, lopar);
			
			//设置frameLayout为当前最顶部显示view
			currentShowView = drgframe;
			
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Every branch below also sets TYPE_TOAST, so the window type does not depend on the
			// permission check or the phone type.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			if (PermissionUtil.isKitKatOrLater()) {
				PermissionUtil.CheckPermissionResultType result = PermissionUtil.checkOpPermission(context, 24);
				if(result == PermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW){
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
				}else{
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
				}
		    }else{
		    	if (PhoneTypeUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
			    	params.type = WindowManager.LayoutParams.TYPE_TOAST;
			    }else{
			    	params.type = WindowManager.LayoutParams.TYPE_TOAST;
			    }
		    }
			
			params.format = PixelFormat.RGBA_8888;
			params.flags = android.R.drawable.ic_dialog_dialer;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // 置顶显示
			
			params.x = 0;
			//金立手机未锁屏时下移85dp
			if((isNeee&&isLocked)){
				params.y = 0;
			}else if((isNeee&&!isLocked)){
				params.y = DensityUtil.dipToPx(85, context);
			}else{
				params.y = 0;
			}
			params.width = WindowManager.LayoutParams.MATCH_PARENT; // 控件的宽度
			params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 控件的高度

			// Failures are only logged. currentShowView still points at the frame, but
			// clearTopWindow skips it because it is not shown.
			try{
				mWindowManager.addView(currentShowView, params);
			}catch (Exception e) {
				Logger.getDefaultLogger().error("windowlog", e.toString());
			}
			if (animation != null) {
				onWindowView.startAnimation(animation);
			}
		}
	}

	/**
	 * Removes the view only while it is shown, so a view that was never added or was already
	 * removed is left alone.
	 */
	public static void clearTopWindow(Context context, final View alertView) {
        if(alertView!=null){
		   if (alertView.isShown()) {
			     initWindowManager(context);
			     try{
			         mWindowManager.removeView(alertView);
			      }catch(Exception e){
			         e.printStackTrace();
			      }
		    }
        }
	}

	public static void clearCurrentTopWindow(Context context, String dialogFrom) {
		if(currentShowView!=null){
			clearTopWindow(context, currentShowView);
		}
		// Reset even if removal threw, so the manager forgets the old frame either way.
		currentShowView = null;
	}
	
	public static ThemeShowView getCurrentShowView(){
		// Expects the frame built by showTopWindow, whose first child is the ThemeShowView.
		if(currentShowView  !=null && currentShowView instanceof ViewGroup){
			final ViewGroup container = (ViewGroup) currentShowView;
			final ThemeShowView themeShowView = (ThemeShowView) container.getChildAt(0);
			return themeShowView;
		}else{
			return null;
		}
	}

	public static boolean isGiONEEPhone() {
		return PhoneTypeUtil.getPhoneType() == PhoneType.PHONE_TYPE_GIONEE;
	}

	public static boolean isPhoneLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, which showTopWindow uses to decide the Gionee
		// offset.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
}
