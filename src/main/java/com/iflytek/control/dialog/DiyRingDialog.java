/*
 * Shows a confirm dialog for setting a DIY ring. Its view is inflated lazily on the first show(),
 * and its title and fee tip are filled from the constructor arguments and the session config. The
 * ok button reports back through ConfirmListener. Later show() calls reuse the same built dialog,
 * and dismiss() does nothing until the first show().
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.SessionManager;
import com.iflytek.ui.helper.RingtypeIconHelper;
import com.iflytek.utility.ActionStatistics;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

public class DiyRingDialog implements View.OnClickListener {

	private Context context;
	private MyDialog dialog;
	private TextView titleText, tipText, okButton;
	private View cancelButton;
	private String colorName;

	private ConfirmListener listener;
	private String suitName;

	public DiyRingDialog(Context context, String colorName, String orderId,
			boolean isPersonalColor, String suitName, ConfirmListener listener) {
		this.context = context;
		this.colorName = colorName;
		this.suitName = suitName;
		this.listener = listener;
	}

	/**
	 * Title precedence: a non-empty suitName wins, then a non-null colorName formatted with the
	 * config's coloring string; otherwise the title view is hidden. The tip text is appended to,
	 * so this must run only once per instance, which show() ensures by building only while dialog
	 * is null.
	 */
	private void buildDialog() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.set_diycolorring_dialog, null);
		titleText = (TextView) v.findViewById(R.id.title);
		tipText = (TextView) v.findViewById(R.id.set_diyring_tip);
		okButton = (TextView) v.findViewById(R.id.dlg_ok);
		cancelButton = v.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dialog = new MyDialog(context);
		dialog.setContentView(v);
		String coloringStr = SessionManager.getInstance().getConfig()
				.getColoringStr(context);
		if (StringUtils.isNotEmpty(suitName)) {
			titleText.setText(String.format(
					context.getString(R.string.set_diyring_suit_title),
					suitName));
		} else if (colorName != null) {
			titleText.setText(String.format(
					context.getString(R.string.set_diyring_title), colorName, coloringStr));
		}else{
			titleText.setVisibility(View.GONE);
		}
		tipText.append(context.getString(R.string.set_diyring_fee_tip));
		tipText.append(RingtypeIconHelper.getInstance().smallKuyinSpanned(context));
		tipText.append(String.format("的%s", coloringStr));
	}

	public void show() {
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
//		期望留言：a.用户点击取消按钮——click_lvzuan_set_cancel
//		b. 用户点击确定按钮——click_lvzuan_set_ok
		if (v == okButton) {
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
			ActionStatistics.onEvent(context,
					"click_lvzuan_set_ok");
		} else if (v == cancelButton) {
			dismiss();
			ActionStatistics.onEvent(context,
					"click_lvzuan_set_cancel");
		}
	}

	public interface ConfirmListener {
		public void onConfirm();
	}
}
