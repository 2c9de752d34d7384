/*
 * Sends one feedback text and contact to the server and reports the outcome with toasts. comit
 * builds the request parameters, starts a SmartCallPostRequest with this as its callback, and
 * shows a cancelable progress dialog. onRequestResponse closes the dialog and, on success, tells
 * the OnComitListener. Cancelling the dialog or calling destory cancels the pending request and
 * drops it.
 */
package com.iflytek.phoneshow.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.s_usr_adv;
import com.iflytek.phresanduser.R;
import com.iflytek.control.CustomProgressDialog;

public class FeedbackPresenter implements DialogInterface.OnCancelListener, RequestCallback
{
    private Context mContext;
    private OnComitListener mListener;
    private SmartCallPostRequest mRequest;
    private CustomProgressDialog mWaitDlg;

    public FeedbackPresenter(Context context, OnComitListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public void comit(String content, String contact)
    {
        s_usr_adv param = new s_usr_adv();

        MatrixUser info = UserManager.getInstance(mContext).getUserInfo();
        // contacttype is 1 only when a user with a non-blank phone exists and the contact equals
        // that phone exactly. For a user phone A, contact A gives 1, while contact B or a blank
        // contact gives 0.
        if (info == null || StringUtils.isBlank(info.phone)
                || StringUtils.isBlank(contact) || !info.phone.equals(contact))
        {
            param.contacttype = "0";
        }
        else
        {
            param.contacttype = "1";
        }

        param.desc = content;
        param.contact = contact;
        param.tp = "6";
        param.pm = Build.MODEL;
        param.systp = "1";
        param.sysv = String.valueOf(Build.VERSION.SDK_INT);
        SmartCallReqParamsUtils.setCommonParams(param, mContext);

        mRequest = new SmartCallPostRequest(SIDManager.getSID(mContext), this, param);
        mRequest.startRequest(mContext);

        // The dialog is created once and reused on later submits. Because it is cancelable,
        // pressing back cancels it, which triggers onCancel and aborts the request.
        if (mWaitDlg == null)
        {
            mWaitDlg = new CustomProgressDialog(mContext, -1);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setCanceledOnTouchOutside(false);
            mWaitDlg.setCancelable(true);
            mWaitDlg.show();
        }
        else
        {
            mWaitDlg.show();
        }
    }

    @Override
    public void onRequestResponse(HttpResponse2 resp, int errType)
    {
        if (mWaitDlg != null)
        {
            mWaitDlg.dismiss();
        }
        // A null response means no reply arrived and shows the generic network error; otherwise
        // the response is cast to BaseSmartCallResult.
        if (resp == null)
        {
            Toast.makeText(mContext, R.string.network_err_please_retry, Toast.LENGTH_LONG).show();
            return;
        }

        BaseSmartCallResult result = (BaseSmartCallResult)resp;
        // errType 0 is a completed reply that still needs requestSuc to pass. 2 shows the timeout
        // message and 1 shows the retry message; any other value shows nothing.
        if (errType == 0)
        {
            if (result.requestSuc())
            {
                // The success toast uses the application context because the listener may finish
                // the activity right after it.
                Toast.makeText(mContext.getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                if (mListener != null)
                {
                    mListener.onComitSuc();
                }
            }
            else
            {
                Toast.makeText(mContext, result.retdesc, Toast.LENGTH_LONG).show();
            }
        }
        else if (2 == errType)
        {
            Toast.makeText(mContext, R.string.network_time_out, Toast.LENGTH_LONG).show();
        }
        else if (1 == errType)
        {
            Toast.makeText(mContext, R.string.network_err_please_retry, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (mRequest != null)
        {
            mRequest.cancelReq();
            mRequest = null;
        }
    }

    /**
     * Called from the activity's onDestroy so that the request is cancelled when the screen goes
     * away.
     */
    public void destory()
    {
        if (mRequest != null)
        {
            mRequest.cancelReq();
            mRequest = null;
        }
    }

    public interface OnComitListener
    {
        public void onComitSuc();
    }
}
