/*
 * A FrameLayout whose height is measured with the width's spec. It also has a helper that asks the
 * KeyguardManager system service whether input is restricted by the keyguard.
 */
package com.iflytek.views;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public SquareFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact width therefore becomes the height too, giving children a width-by-width box.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	//判断手机是否在锁屏界面
	private boolean isPhoneLocked(){
		//获取键盘管理类对象
		KeyguardManager keyguardManager = (KeyguardManager) getContext().getApplicationContext().
				getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
}
