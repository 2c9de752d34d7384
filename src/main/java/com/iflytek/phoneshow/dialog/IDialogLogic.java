/*
 * Contract for wiring a dialog's inflated content view to its own controls.
 */
package com.iflytek.phoneshow.dialog;

import android.view.View;

public interface IDialogLogic {
	/**
	 * 将View与Dialog交互，交由dialog中的控件自己管理
	 */
	void bindView(View contentView, BaseDialog dialog);
}
