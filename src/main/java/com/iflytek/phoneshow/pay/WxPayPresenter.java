/*
 * Pays by opening the order's web URL, after checking that a specific app package is installed.
 * When the activity next resumes, it asks whether payment finished; if the user confirms, it runs
 * the base class's order query. The flag set in startPay limits that prompt to once per launch.
 */
package com.iflytek.phoneshow.pay;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.common.system.PackageUtils;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.module.pay.MVOrderInfo;

public class WxPayPresenter extends BasePayPresenter {

    /**
     * Set by startPay and cleared in onResume, so each launch prompts at most once.
     */
    private boolean mHasStartWxPay = false;

    public WxPayPresenter(FragmentActivity activity, OnPayListener listener) {
        super(activity, listener);
    }

    protected boolean checkPayCondition(Context context, String payType) {
        // A missing package shows a toast and makes requestOrderInfo return before any request is
        // sent.
        if (!PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, "你尚未安装微信", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startPay(MVOrderInfo orderInfo) {
        mHasStartWxPay = true;
        UrlOpener.open(mContext, orderInfo.weburl);
    }

    @Override
    public void retryPay(Context context) {
        // Relaunches the last order's URL; does nothing before a buy reply has supplied one.
        if (mvOrderInfo != null) {
            startPay(mvOrderInfo);
        }
    }

    @Override
    public String getPayType() {
        return PAY_TYPE_WX;
    }

    @Override
    public void onResume() {
        if (mHasStartWxPay) {
            // Only the confirm button queries the order state; the other button just closes the
            // prompt.
            TwoSelectionDialog.showRightClickDialog(mContext, "系统正在请求支付结果，确认已完成支付？", "未完成", "确认完成",
                    new TwoSelectionDialog.IOnSelectListener2() {
                        @Override
                        public void onSelectedRight(TwoSelectionDialog dialog) {
                            requestOrderState(mContext);
                        }

                        @Override
                        public void onSelectedLeft(TwoSelectionDialog dialog) {

                        }
                    });
            mHasStartWxPay = false;
        }
    }
}
