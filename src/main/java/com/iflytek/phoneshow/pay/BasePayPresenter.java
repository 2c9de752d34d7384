/*
 * Drives an order-and-pay flow. requestOrderInfo posts a buy request, and onRequestResponse routes
 * the reply by request identity. onBuyResponse then either hands the order to the subclass's
 * startPay, reports success, or reports an earlier payment state. requestOrderState later posts an
 * order query, and its reply goes to onQueryPayState. Both requests share one wait dialog: its
 * wait id tells onTimeout which retry dialog to show, and cancelling it cancels both requests.
 * Subclasses supply the pay type, an optional precondition check and how payment is launched.
 */
package com.iflytek.phoneshow.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.ParseUtil;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.pay.MVOrderInfo;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;
import com.iflytek.phoneshow.module.pay.q_order;
import com.iflytek.phoneshow.module.set.module.buy;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfg;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.control.CustomProgressDialog;

/**
 * One instance acts as the wait dialog's cancel and timeout listener and as the callback of every
 * buy and order-query request, so all three paths share its fields.
 */
public abstract class BasePayPresenter implements DialogInterface.OnCancelListener,RequestCallback,CustomProgressDialog.OnTimeoutListener{
    protected FragmentActivity mContext;
    protected OnPayListener listener;

    /**
     * onPaySuccess is also called for a successful buy reply with no order data and for two
     * specific failure retcodes, so it does not always mean a payment was just made.
     */
    public interface OnPayListener {
        public void onGetOrderInfo(MVOrderInfo orderInfo);

        public void onPaySuccess(MVOrderInfoResult orderResult, int errorcode);

        public void onQueryPrePayResult(MVOrderInfo orderInfo, int payState);

    }

    // 取消对话框
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog stops whichever requests have been created, buy and order query
        // alike.
        if (buyRequest != null) {
            buyRequest.cancel();
        }
        if (orderRequest != null) {
            orderRequest.cancel();
        }
    }

    /**
     * 等待对话框计时到期返回
     *
     * @param dialog
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, int msgId) {
        // The id is whatever showWaitDialog last set, so a dialog reused for an order query times
        // out as a query, not as a buy.
        switch (msgId) {
            case WAITTING_ID_BUY:
                onQueryBuyErr("下单失败了");
                break;
            case WAITTING_ID_QUERY_STATE:
                onQueryOrderStatErr("查询订单状态超时了");
                break;
            default:
                break;
        }
    }

    /**
     * Codes sent in the paytype field of both requests; WxPayPresenter returns PAY_TYPE_WX.
     */
    public static final String PAY_TYPE_ALI = "1";
    public static final String PAY_TYPE_MQ = "2";
    public static final String PAY_TYPE_WX = "4";

    private final static String TAG = "BasePayPresenter";
    /**
     * Wait ids stored on the dialog so onTimeout can pick the matching retry dialog.
     */
    private static final int WAITTING_ID_BUY = 1;
    private static final int WAITTING_ID_QUERY_STATE = 2;
    /**
     * Latest request of each kind. onRequestResponse compares replies against these references, so
     * once a field is replaced, a late reply to the old request matches neither and is ignored.
     */
    protected SmartCallPostRequest orderRequest;
    protected SmartCallPostRequest buyRequest;


    protected CustomProgressDialog mWaitDialog;
    /**
     * Overwritten by each successful buy reply's data, possibly with null; requestOrderState and
     * retryPay read it.
     */
    protected MVOrderInfo mvOrderInfo;
    protected String ressrc;
    /**
     * When true, a successful payment does not increment buycnt.
     */
    protected boolean mIsMyWork;

    /**
     * Buy parameters, kept so the retry dialog can resend the same order.
     */
    protected buy buy;

    public BasePayPresenter(FragmentActivity activity, OnPayListener listener) {
        this.mContext = activity;
        this.listener = listener;
    }

    public void requestOrderInfo(String scid, String stype, String ressrc, boolean isMyWork, String ip) {
        // isDestroyed exists only from API 17, so older devices skip that check; a finishing
        // activity or a failed checkPayCondition also returns before anything is sent.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !mContext.isDestroyed()) {
            if (mContext.isFinishing() || !checkPayCondition(mContext, getPayType())) {
                return;
            }
            mIsMyWork = isMyWork;
            this.ressrc = ressrc;
            if (buy == null) {
                buy = new buy();
            }
            // Common params are set on every call because the object may be reused from an earlier
            // order.
            SmartCallReqParamsUtils.setCommonParams(buy, mContext);
            buy.scid = scid;
            buy.ressrc = ressrc;
            buy.settype = stype;
            buy.fee = "1";
            buy.paytype = getPayType();
            buy.ip = ip;
            String sid = SIDManager.getSID(mContext);
            buyRequest = new SmartCallPostRequest<buy>(sid, this,
                    buy);
            buyRequest.startRequest(mContext);
            // WAITTING_ID_BUY makes a timeout reopen the buy retry dialog.
            showWaitDialog(mContext, true, 0, WAITTING_ID_BUY);
        }

    }

    /**
     * Default allows every pay type; overrides return false to block the order and show their own
     * message.
     */
    protected boolean checkPayCondition(Context context, String payType) {
        return true;
    }


    public abstract void startPay(MVOrderInfo orderInfo);

    public abstract void retryPay(Context context);

    public abstract String getPayType();

    protected void requestOrderState(Context context) {
        // Does nothing until a buy reply has supplied order info; the query is for that order's
        // id.
        if (mvOrderInfo != null) {
            q_order order = new q_order();
            SmartCallReqParamsUtils.setCommonParams(order, context);
            String sid = SIDManager.getSID(context);
            order.orderid = mvOrderInfo.orderid;
            order.paytype = getPayType();
            orderRequest = new SmartCallPostRequest<q_order>(sid, this, order);
            orderRequest.startRequest(mContext);
            showWaitDialog(context, true, -1, WAITTING_ID_QUERY_STATE);
        }
    }

    // 网络请求返回
    @Override
    public void onRequestResponse(HttpResponse2 result, int code) {
        // Replies are told apart by reference to the current request objects; a reply matching
        // neither is dropped.
        HttpRequest originalRequest = result.getHttpRequest();
        // 购买响应
        if (originalRequest == buyRequest) {
            onBuyResponse((MVOrderInfoResult) result, code);
        } else if (originalRequest == orderRequest) {
            LogUtil.logError(TAG, "onRequestResponse: request == orderRequest");
            onQueryPayState((BaseSmartCallResult) result, code);
        }
    }

    // 购买响应结果
    private void onBuyResponse(MVOrderInfoResult result, int errorCode) {
        // The dialog is dismissed in every branch, including nonzero error codes other than 1 and
        // 2, which then show nothing further.
        dismissWaitDialog();
        if (errorCode == 0) {
            // 购买成功或失败
            if (result.requestSuc()) {
                // 购买请求数据
                mvOrderInfo = result.data;
                // A successful reply with no order data counts as paid. Otherwise state 1 launches
                // payment through startPay, 2 reports success, 3 or 4 go to onQueryPrePayResult,
                // and any other state calls nothing.
                if (mvOrderInfo == null) {
                    listener.onPaySuccess(result, errorCode);
                    updateShowSetTimes();
                } else {
                    //支付未进行
                    if (mvOrderInfo.state == 1) {
                        if (listener != null) {
                            listener.onGetOrderInfo(mvOrderInfo);
                        }
                        startPay(mvOrderInfo);
                        // 支付已经成功
                    } else if (mvOrderInfo.state == 2) {
                        listener.onPaySuccess(result, errorCode);
                        updateShowSetTimes();
                    } else if (mvOrderInfo.state == 3 || mvOrderInfo.state == 4) {
                        if (listener != null) {
                            listener.onQueryPrePayResult(mvOrderInfo, mvOrderInfo.state);
                        }
                    }
                }
            } else {
                // These two retcodes go to onPaySuccess with error code 0 instead of to the retry
                // dialog.
                if ("4044".equals(result.retcode) || "4035".equals(result.retcode)) {
                    if (listener != null) {
                        listener.onPaySuccess(result, errorCode);
                    }
                } else {
                    onQueryBuyErr("哎呀，系统开小差去了，订单暂时无法支付。");
                    if (listener != null) {
                        // mvOrderInfo already holds this reply's data, so the state passed is -1
                        // when that data is null.
                        listener.onQueryPrePayResult(mvOrderInfo, mvOrderInfo == null ? -1 : mvOrderInfo.state);
                    }
                }
            }
        } else if (2 == errorCode) {
            // Error codes 1 and 2 both offer to resend the same buy.
            onQueryBuyErr("哎呀，系统开小差去了，订单暂时无法支付。");
        } else if (1 == errorCode) {
            onQueryBuyErr("哎呀，系统开小差去了，订单暂时无法支付。");
        }
    }

    /**
     * Adds one to the saved buycnt with 0 passed as parseInt's default. For example, "5" is saved
     * as "6".
     */
    private void updateShowSetTimes() {
        if (!mIsMyWork) {
            UserManager.getInstance(mContext).getUserInfo();
            SmartCallSysCfg callSysCfg = UserManager.getInstance(mContext).getCurUserSysCfg();
            if (callSysCfg != null) {
                callSysCfg.buycnt = String.valueOf(ParseUtil.parseInt(callSysCfg.buycnt, 0) + 1);
                UserManager.getInstance(mContext).saveCurUserSysCfg(callSysCfg);
            }
        }
    }


    // 查询支付结果
    private void onQueryPayState(BaseSmartCallResult result, int errorCode) {
        dismissWaitDialog();
        if (errorCode == 0) {
            // The reply is cast to MVOrderInfoResult. Only state 2 counts as paid; any other state
            // or missing data offers to repeat the query.
            MVOrderInfoResult result2 = ((MVOrderInfoResult) result);
            if (result2.data != null && result2.data.state == 2) {
                if (listener != null) {
                    listener.onPaySuccess(result2, errorCode);
                    updateShowSetTimes();
                }
            } else {
                onQueryOrderStatErr("系统暂未获得支付结果，是否立即重试");
            }
        } else if (2 == errorCode) {
            onQueryOrderStatErr("系统暂未获得支付结果，是否立即重试");
        } else if (1 == errorCode) {
            onQueryOrderStatErr("系统暂未获得支付结果，是否立即重试");
        }
    }


    /**
     * The right button repeats the order query for the same mvOrderInfo; the left button only
     * closes the dialog.
     */
    private void onQueryOrderStatErr(String errMsgForNetwork) {
        TwoSelectionDialog.showRightClickDialog(mContext, errMsgForNetwork, "取消", "立即重试", new TwoSelectionDialog.IOnSelectListener2() {

            @Override
            public void onSelectedLeft(TwoSelectionDialog dialog) {

            }

            @Override
            public void onSelectedRight(TwoSelectionDialog dialog) {
                requestOrderState(mContext);
            }
        });
    }

    private void onQueryBuyErr(String errMsgForNetwork) {

        TwoSelectionDialog.showRightClickDialog(mContext, errMsgForNetwork,
                "取消", "立即重试", new TwoSelectionDialog.IOnSelectListener2() {

                    @Override
                    public void onSelectedRight(TwoSelectionDialog dialog) {
                        // Resends the kept buy object with a freshly read sid. The new request
                        // replaces buyRequest, so only its reply is handled.
                        String sid = SIDManager.getSID(mContext);
                        buyRequest = new SmartCallPostRequest<buy>(sid,
                                BasePayPresenter.this, buy);
                        buyRequest.startRequest(mContext);
                        showWaitDialog(mContext, true, -1, WAITTING_ID_BUY);
                    }

                    @Override
                    public void onSelectedLeft(TwoSelectionDialog dialog) {
                    }
                });

    }

    // 显示等待对话框
    protected void showWaitDialog(Context context, boolean cancelable,
                                  int msgIdInt, final int curWaitId) {
        // A dialog that is already showing is reused with the new message, wait id and cancel
        // flag, so onTimeout and onCancel act on the latest step.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.updateMessageId(msgIdInt);
            mWaitDialog.setWaitId(curWaitId);
            mWaitDialog.setCancelable(cancelable);
        } else {
            // Drops any dialog that is not showing, then builds a new one wired to this
            // presenter's cancel and timeout handlers.
            dismissWaitDialog();
            mWaitDialog = new CustomProgressDialog(context);
            mWaitDialog.setWaitId(curWaitId);
            mWaitDialog.setCancelable(cancelable);
            mWaitDialog.setMessageId(msgIdInt);
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.setOnTimeoutListener(this);
            mWaitDialog.show();
        }
    }

    // 取消等待对话框
    protected void dismissWaitDialog() {
        // Nulling the field makes the next showWaitDialog build a fresh dialog.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Empty hooks for subclasses; WxPayPresenter overrides onResume to ask about the payment
     * result.
     */
    public void onResume() {

    }

    public void onDestroy() {

    }
}
