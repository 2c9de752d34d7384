/*
 * Shows a title, a message, a progress bar and two percentage labels for the upgrade download,
 * with no window title and a transparent background; DownloadDlg feeds it progress values and
 * receives Back presses through ProgressCancelListener.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 * 下载进度对话框
 */
public class DownloadProgressDialog extends Dialog  {

	private Context context = null;
	private TextView percent2;

	/**
	 * 控件
	 */
	private TextView percent1;
	private ProgressBar progress;
	private ProgressCancelListener listener = null;

	public DownloadProgressDialog(Context context, String title, String text) {
		super(context);

		// Window features must be requested before content is set, which initView does afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		this.context = context;

		initView(title, text);
	}

	// 初始化视图
	private void initView(String title, String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.myprogress_dlg, null);
		((TextView) view.findViewById(R.id.title))
				.setText(title);
		((TextView) view.findViewById(R.id.content))
				.setText(text);
				

		progress = ((ProgressBar) view.findViewById(R.id.progress));
		percent1 = ((TextView) view.findViewById(R.id.percent1));
		percent2 = ((TextView) view.findViewById(R.id.percent2));
		this.setContentView(view);
	}

	// 监听下载取消点击事件
	public void setListener(ProgressCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search is swallowed. Back notifies the listener but still reaches super, which closes
		// the dialog only if it is cancelable.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.onBackKey();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新进度
	 */
	public void updateProgress(int value) {
		// value is a whole percentage; for example 42 shows as "42%" and "42/100".
		progress.setProgress(value);

		String text1 = value + "%";
		String text2 = value + "/100";
		percent1.setText(text1);
		percent2.setText(text2);
	}

	/**
	 * DownloadDlg implements this to show its cancel confirmation.
	 */
	public static interface ProgressCancelListener {
		public void onBackKey();
	}
}
