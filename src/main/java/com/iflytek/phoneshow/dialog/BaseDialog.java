package com.iflytek.phoneshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.phresanduser.R2;

/**
 * A dialog showing a layout whose controls an IDialogLogic drives. With an animation style it
 * rises from the bottom of the screen.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layoutRes, IDialogLogic logic) {
		this(context, layoutRes, logic, 0);
	}

	public BaseDialog(Context context, int layoutRes, IDialogLogic logic, int animStyle) {
		super(context, R2.Style.base_dialog);
		View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(contentView);
		if (animStyle != 0) {
			DialogUtils.dialogFromBottom(this).getWindow().setWindowAnimations(animStyle);
		}
		logic.bindView(contentView, this);
	}
}
