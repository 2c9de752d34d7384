/*
 * Common base for this app's Cordova plugins. Subclasses report a version and a comma-separated
 * list of action names, which ModulesPlugin reads to describe each module. The class also provides
 * shared helpers for error callbacks, a single waiting dialog, toasts and timeout handling. The
 * dialog is opened with showWaitDialog and cleared with dismissWaitDialog. PluginHandler passes
 * MSG_TIMEOUT messages, with arg1 as a resource id, to onTimeOut, which does nothing unless a
 * subclass overrides it.
 */
package com.iflytek.phoneshow.cordova.plugin;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

/**
 * <p>Description:js BasePlugin基类,主要定义了一些基本操作和接口</p>
 */
public abstract class BasePlugin extends CordovaPlugin implements
        DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {

    protected static final int MSG_TIMEOUT = 0xa;
    /**
     * At most one dialog is held here; it is null when no dialog has been shown or after it has
     * been dismissed.
     */
    protected CustomProgressDialog mWaitDlg = null;

    /**
     * 获取版本
     *
     * @return 版本字符串
     */
    public abstract String getVersion();

    /**
     * 获取方法名称,用逗号隔开
     *
     * @return 方法名称字符串
     */
    public abstract String getFunctions();

    /**
     * 日志格式化成统一样式
     *
     * @param tag  标签
     * @param body 内容
     * @param args 参数
     * @return 统一样式的文本
     */
    protected String logUtil(String tag, String body, String args) {
        // For example, logUtil("error", "acion is not matching", "x") returns "error:acion is not
        // matching[x]".
        return tag + ":" + body + "[" + args + "]";
    }

    /**
     * Reports an unknown action to JavaScript; a null callbackContext is skipped silently.
     */
    protected void callBackError(CallbackContext callbackContext, String action) {
        if (callbackContext != null) {
            callbackContext.error(logUtil("error", "acion is not matching", action));
        }
    }

    /**
     * 显示dialog
     */
    protected void showWaitDialog(int theme, boolean cancelable, int resID) {
        // A new dialog is created only when none exists or the previous one is no longer showing;
        // otherwise the call is ignored and the earlier theme and message remain.
        if (mWaitDlg == null
                || (mWaitDlg != null && !mWaitDlg.isShowing())) {
            mWaitDlg = new CustomProgressDialog(this.cordova.getActivity(), theme);
            mWaitDlg.setCancelable(cancelable);
            mWaitDlg.setTimeoutMessage(resID);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setOnTimeoutListener(this);
            mWaitDlg.show();
        }
    }

    /**
     * 隐藏dialog
     */
    protected void dismissWaitDialog() {
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            // Reset to null so the next showWaitDialog builds a fresh dialog.
            mWaitDlg = null;
        }
    }

    /**
     * Empty by default; subclasses override it to react when the user cancels the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Handler，处理超时消息
     */
    public class PluginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT: // 超时
                    // arg1 carries the resource id of the timeout message.
                    onTimeOut(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 超时处理,子类可重写此方法
     *
     * @param resID
     */
    protected void onTimeOut(int resID) {
    }


    /**
     * Dialog timeout callback, empty here; subclasses override it when they need to react.
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, int resId) {
    }

    protected void toast(String msg) {
        Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    protected void toast(int resId) {
        Toast.makeText(cordova.getActivity(), resId, Toast.LENGTH_LONG).show();
    }
}
