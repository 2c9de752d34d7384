/*
 * Dialog shown after a show has been set. Its title says whether payment was made this time, taken
 * from the KEY_PAY argument, and a tip names this app's label. A share button closes it. The
 * dialog has no title bar and a transparent background, ignores outside touches, and is sized to
 * the screen width less a margin.
 */
package com.iflytek.phoneshow.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.ringsetter.AppLabelUtil;
import com.iflytek.phresanduser.R;
import com.iflytek.views.BaseDialogFragment;

public class NetShowShareGuideDialogFragment extends BaseDialogFragment
		implements View.OnClickListener {

	public static final String KEY_PAY = "key_pay";
	public static final String KEY_LOC = "key_loc";

	private View mShareBtn;
	private TextView mTitle, mInstallAppTip;
	private boolean mPayThisTime;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments mPayThisTime stays false and the plain success title is shown.
			mPayThisTime = args.getBoolean(KEY_PAY);
		}
		View root = inflater.inflate(R.layout.psres_netshow_share_guide_dlg,
				null);
		mTitle = (TextView) root.findViewById(R.id.title);
		mInstallAppTip = (TextView) root.findViewById(R.id.install_app);

		String installAppTip = String.format("好友手机安装%s",
				AppLabelUtil.getAppLabel(getActivity()));
		mInstallAppTip.setText(installAppTip);

		if (mPayThisTime) {
			mTitle.setText("支付成功，已设为去电秀");
		} else {
			mTitle.setText("设置成功");
		}

		mShareBtn = root.findViewById(R.id.share);
		mShareBtn.setOnClickListener(this);

		return root;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	public void onStart() {
		super.onStart();
		DisplayMetrics d = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
		// Width is the screen width less dip2px of 40, so if that gives 120 on a 1080-pixel screen
		// the dialog is 960 pixels wide; its current height is kept.
		int width = d.widthPixels;
		int margin = DensityUtil.dip2px(40.0F, getActivity());
		getDialog().getWindow().setLayout(width - margin,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View v) {
		if (v == mShareBtn) {
			// Allowing state loss lets the click close the dialog even after the activity has
			// saved its state.
			dismissAllowingStateLoss();
		}
	}

}
