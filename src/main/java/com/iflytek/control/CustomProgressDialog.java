/*
 * A progress dialog with an optional timeout that dismisses it, shows a toast and tells a listener
 * which request timed out. Timing runs through timeoutHandler: show or startTimer posts message 0
 * after the delay, dismiss removes it, and handleMessage calls notifyTimeout. A timeout of 0 means
 * the 30000 ms default, and a negative one disables the timer. The message text is stored by the
 * setters and applied to the layout in onCreate or updateMessageId.
 */
package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.voiceshow24.R;

public class CustomProgressDialog extends Dialog
{
    private OnTimeoutListener timeoutListener = null;
    private int timeoutMillis = -1;
    // 用户跟踪请求Id
    private int requestId;
    // text shown under the spinner (0: none) and toast shown on timeout (0: none)
    private int messageId;
    private int timeoutMessageId;

    /**
     * Uses the looper of the thread that constructs the dialog; message code 0 is the only timeout
     * message.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    notifyTimeout();
                    break;
                }
        }
    };

    public CustomProgressDialog(Context context) {
        this(context, 0);
    }

    public CustomProgressDialog(Context context, int timeout) {
        super(context);
        timeoutMillis = timeout;
    }

    public static final int getDefaultTimeout() {
        return 30000;
    }

    public void setTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }

    /**
     * Restarts the timer by dropping any pending timeout before posting the new one, so calling it
     * again pushes the deadline back. A delay of 0 becomes the default, and a negative delay
     * leaves any pending timeout in place.
     */
    public void startTimer(int delay) {
        if (delay == 0)
        {
            delay = getDefaultTimeout();
        }
        if(delay>0) {
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setWaitId(int waitId) {
        setRequestId(waitId);
    }

    public void setTimeoutMessage(int resId) {
        timeoutMessageId = resId;
    }

    public void setMessageId(int resId) {
        messageId = resId;
    }

    public void updateMessageId(int resId) {
        messageId = resId;
        showMessage();
    }

    /**
     * The TextView exists only after onCreate has set the layout, so before that this does nothing
     * and onCreate applies the stored id.
     */
    private void showMessage() {
        TextView tv = (TextView) findViewById(R.id.progress_dialog_message);
        if (tv != null) {
            if (messageId > 0) {
                tv.setText(messageId);
            }
            tv.setVisibility(messageId > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        timeoutListener = listener;
    }

    @Override
    public void show() {
        // The default replaces 0 in the field itself, so later shows reuse 30000.
        if (timeoutMillis == 0)
        {
            timeoutMillis = getDefaultTimeout();
        }
        if(timeoutMillis>0) {
            timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        showMessage();
    }

    private void notifyTimeout() {
        // A timeout with no listener, or after the dialog has closed, does nothing and leaves any
        // showing dialog open.
        if (timeoutListener!=null && isShowing()) {
            dismiss();
            if (timeoutMessageId != 0) {
                Toast.makeText(getContext(), timeoutMessageId, Toast.LENGTH_SHORT).show();
            }
            timeoutListener.onTimeout(this, requestId);
        }
    }

    @Override
    public void dismiss() {
        // Clearing the pending timeout first keeps it from firing after dismissal; exceptions from
        // the base dismiss are caught and dropped.
        timeoutHandler.removeMessages(0);
        try
        {
            super.dismiss();
        }
        catch(Exception e)
        {

        }
    }

    public static interface OnTimeoutListener {
        public void onTimeout(CustomProgressDialog dlg, int requestId);
    }
}
