/*
 * Wires a BaseDialog's content view for payment. It makes the radio group visible and makes the
 * confirm view send a fixed pay type string to the listener, then dismiss the dialog.
 */
package com.iflytek.phoneshow.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.iflytek.phresanduser.R;

public class PayDialogLogic implements IDialogLogic {

    public interface OnConfirmClickListener {
        /**
         * 确定消费
         */
        void onConfirm(String payType);
    }

    protected Context mContext;

    private View mConfirm;

    private BaseDialog mDialog;

    private OnConfirmClickListener mListener;

    private RadioGroup mRadioGroup;

    public PayDialogLogic(Context context, OnConfirmClickListener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    public void bindView(View contentView, BaseDialog dialog) {
        mConfirm = contentView.findViewById(R.id.confirm_btn_view);
        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
        mRadioGroup.setVisibility(View.VISIBLE);
        // The handler reads mDialog only when tapped, and by then the assignment below has already
        // run.
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if (mListener != null) {
                    mListener.onConfirm("4");
                }
                mDialog.dismiss();
            }
        });
        mDialog = dialog;

    }

}
