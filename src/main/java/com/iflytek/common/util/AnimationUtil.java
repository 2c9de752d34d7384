/*
 * Plays animation resources on a view: a one-shot shake, and a rotation that is reused when the
 * view already holds an animation.
 */
package com.iflytek.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.phresanduser.R2;

public class AnimationUtil {
	
	/**
	 * 控件抖动
	 * @param shakeView：需抖动的控件
	 */
	public static final void shakeView(View shakeView) {
		shakeView.startAnimation(AnimationUtils.loadAnimation(shakeView.getContext(), 
				R2.Anim.com_shake));
	}
	
	/**
	 * 控件旋转，由com_rotate.xml文件设置旋转方式
	 * @param rotateView：需旋转的控件
	 * @param rotateListener：旋转动画监听事件
	 */
	public static final void rotateView(View rotateView, Animation.AnimationListener rotateListener) {
		if (rotateView != null) {
			// An animation already attached is restarted as is and keeps its first listener; the
			// rotateListener passed now is only set when a fresh rotation is loaded.
			if (rotateView.getAnimation() != null) {
				rotateView.getAnimation().start();
			} else {			
				Animation connectingAni = AnimationUtils.loadAnimation(rotateView.getContext(),
						R2.Anim.com_rotate);
				connectingAni.setAnimationListener(rotateListener);
				rotateView.startAnimation(connectingAni);
			}
		}
	}
}
