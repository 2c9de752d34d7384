/*
 * Wraps a MyDialog holding a progress bar, a data text and a cancel button, and turns its
 * dismissal into an OnDismissCallback. setupDialog sizes the bar for the screen and registers this
 * object as both the dialog's dismiss listener and the cancel button's click listener. A cancel
 * tap therefore runs dismiss, the dialog fires onDismiss, and onDismiss calls the callback.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 *
 *         下载进度条对话框 提供关闭下载进度条对话框后的操作回调
 */
public class DownloadProgressDialog implements OnDismissListener,
        OnClickListener {
    private MyDialog dialog;
    private ProgressBar progressBar;
    private TextView dataText;
    private Button cancelButton;
    private Context context;
    private OnDismissCallback dismissCallback;
    private LayoutInflater inflater;

    public interface OnDismissCallback {
        public void onDismissed();
    }

    public DownloadProgressDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setupDialog();
    }

    private void setupDialog() {
        dialog = null;
        View progressDlgView = inflater.inflate(R.layout.dowloadprogressdlg,
                null);
        progressBar = (ProgressBar) progressDlgView
                .findViewById(R.id.download_progressdlg_pb);
        LayoutParams layoutParams = progressBar.getLayoutParams();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        // A screen exactly 720 pixels wide gets a fixed bar of 28 by 484 pixels; any other width
        // takes both sizes from dimension resources.
        switch (screenWidth) {
            case 720:
                layoutParams.height = 28;
                layoutParams.width = 484;
                break;

            default:
                layoutParams.height = resources
                        .getDimensionPixelSize(R.dimen.download_progressbar_height);
                layoutParams.width = resources
                        .getDimensionPixelSize(R.dimen.download_progressbar_width);
                break;
        }
        dataText = (TextView) progressDlgView
                .findViewById(R.id.download_progressdlg_data);
        cancelButton = (Button) progressDlgView
                .findViewById(R.id.download_progressdlg_cancel);
        cancelButton.setOnClickListener(this);
        dialog = new MyDialog(context);
        dialog.setOnDismissListener(this);
        dialog.setContentView(progressDlgView);
        // Being cancelable, the dialog also closes on the back key, and that path still reaches
        // onDismiss and the callback.
        dialog.setCancelable(true);
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * Clearing the field after dismissing makes a second call do nothing; from then on this
     * wrapper holds no dialog.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The callback is optional; with none set, dismissal just closes the dialog.
        if (null != dismissCallback) {
            dismissCallback.onDismissed();
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
