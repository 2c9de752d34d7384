/*
 * Sets a network show for the logged-in user, either from a SmartCallInfo or from a NetShowBean.
 * Each setNetShow overload stores its input, clears the other source and calls checkAndLogin; the
 * base class then calls doTaskWhenLogin, which picks the path. Free items, items whose ispay is
 * not "0", a user's own work and NetShowBean input go straight to PostSetPresenter. Other items
 * first show a payment dialog and run a pay presenter. Both the set response and a successful
 * payment arrive in onSetResult. On success it saves a NetShowBean to UserManager and then
 * forwards the result to the weakly held listener.
 */
package com.iflytek.phoneshow.detail;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.dialog.PayDialogLogic;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.pay.MVOrderInfo;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.pay.BasePayPresenter;
import com.iflytek.phoneshow.pay.PayPresenterFactory;
import com.iflytek.phresanduser.R2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设置网络彩铃的Presenter
 */
public class SetNetShowPresenter extends BaseNeedLoginPresenter implements PostSetPresenter.OnPhoneShowSetListener,
        BasePayPresenter.OnPayListener {
    /**
     * Held weakly so the presenter does not keep its listener alive; once it is collected,
     * doTaskWhenLogin does nothing and results are dropped.
     */
    private WeakReference<OnSetNetShowListener> lRef;
    private FragmentActivity context;
    private PostSetPresenter postSetPresenter;
    private NetShowBean netShowBean;
    private SmartCallInfo smartCallInfo;
    private boolean buy = true;
    private BasePayPresenter payPresenter;
    private String ip;
    /**
     * When true, the SmartCallInfo path sends "0" as the pay flag and never shows the payment
     * dialog.
     */
    private boolean mIsMywork = false;

    public SetNetShowPresenter(String from, boolean isMywork) {
        super(from);
        mIsMywork = isMywork;
    }

    public void setNetShow(FragmentActivity context, SmartCallInfo scinfo,
                           OnSetNetShowListener l, String ip) {
        // A null SmartCallInfo or context returns at once, and the listener is never called.
        if (scinfo == null || context == null) {
            return;
        }
        this.smartCallInfo = scinfo;
        // Must be cleared, because doTaskWhenLogin checks netShowBean first and a bean left from
        // an earlier call would win over the new SmartCallInfo.
        this.netShowBean = null;
        this.context = context;
        buy = true;
        this.ip = ip;
        this.lRef = new WeakReference<>(l);
        // 如果登录了，执行后续操作
        checkAndLogin();
    }

    public void setNetShow(FragmentActivity context, NetShowBean netShowBean, boolean buy,
                           OnSetNetShowListener l, String ip) {
        // A null bean or context returns at once, and the listener is never called.
        if (netShowBean == null || context == null) {
            return;
        }
        // Cleared so onSetResult saves this bean, not one built from an older SmartCallInfo.
        this.smartCallInfo = null;
        this.netShowBean = netShowBean;
        this.context = context;
        this.buy = buy;
        this.ip = ip;
        this.lRef = new WeakReference<>(l);
        // 如果登录了，执行后续操作
        checkAndLogin();
    }

    @Override
    protected void doTaskWhenLogin(boolean created) {
        // When created is true this returns at once and nothing is sent.
        if (created) {
            return;
        }
        final OnSetNetShowListener l = lRef.get();
        if (l == null) { // 没人接受，直接返回
            return;
        }
        // Created once and reused for later calls; clean() cancels it.
        if (postSetPresenter == null) {
            postSetPresenter = new PostSetPresenter();
        }

        // 直接从NetShowBean中获取资源信息
        if (netShowBean != null) {
            // The NetShowBean path always sends pay flag "1" and type "3", with no payment prompt.
            postSetPresenter.request(context, netShowBean.scid, "1", "3", this);
            l.onSetNetShowStarted(this);
        } else if (smartCallInfo != null) { // 直接从SmartCallInfo中获取资源信息
            if (mIsMywork) {
                postSetPresenter.request(context, smartCallInfo.id, "0", "3", this);
                l.onSetNetShowStarted(this);
            } else if (smartCallInfo.isFree() || !"0".equalsIgnoreCase(smartCallInfo.ispay)) {
                postSetPresenter.request(context, smartCallInfo.id, smartCallInfo.ispay, "3", this);
                l.onSetNetShowStarted(this);
            } else {
                // On confirm, the pay presenter is kept when the chosen pay type equals its
                // getPayType(). Otherwise it is destroyed and created anew before order info is
                // requested.
                PayDialogLogic payDialogLogic = new PayDialogLogic(getContext(), new PayDialogLogic.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String payType) {
                        if (payPresenter == null) {
                            payPresenter = PayPresenterFactory.createPayPresenter(context, SetNetShowPresenter.this);
                        } else if (!payType.equals(payPresenter.getPayType())) {
                            payPresenter.onDestroy();
                            payPresenter = PayPresenterFactory.createPayPresenter(context, SetNetShowPresenter.this);
                        }

                        // The factory result may be null; then no order is requested and the
                        // listener is not told.
                        if (payPresenter != null) {
                            payPresenter.requestOrderInfo(smartCallInfo.id, "3", smartCallInfo.ressrc, mIsMywork, ip);
                            l.onNetShowConfirmPay(payType);
                        }
                    }
                });
                BaseDialog dlg = new BaseDialog(getContext(), R2.Layout.pay_select_layout, payDialogLogic, R2.Style.PSRES_AnimationStyleDialogPopwindow_frombottom);
                dlg.show();
            }
        }
    }

    @Override
    public void onSetResult(BaseSmartCallResult result, int errorCode) {
        // If the listener has been collected, nothing is saved, even on success.
        OnSetNetShowListener l = lRef.get();
        if (l != null) {
            if (result != null && result.requestSuc()) {
                // 保存设置成功的资源
                NetShowBean bean;
                // Builds the bean from SmartCallInfo. The phone is null when there is no user
                // info, fileName stays null, and the URLs are copied into a new list.
                if (smartCallInfo != null) {
                    bean = new NetShowBean();
                    UserManager um = UserManager.getInstance(context);
                    String phonenumber = um.getUserInfo() != null ? um.getUserInfo().phone : null;
                    bean.scid = smartCallInfo.id;
                    bean.phoneNumber = phonenumber;
                    bean.resType = smartCallInfo.type;
                    bean.poster = smartCallInfo.thumbnail;
                    bean.fileName = null; // smartCallInfo中没有
                    bean.url = new ArrayList<>();
                    bean.url.addAll(smartCallInfo.rsurl);
                } else {
                    bean = netShowBean;
                }
                // Stored against the current user's usid, so it belongs to whoever is logged in at
                // the moment the result arrives.
                UserManager.getInstance(context).setNetShow(bean, UserManager.getInstance(context).getUsid());
            }
            l.onSetNetShowResult(this, result, errorCode);
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void clean() {
        if (postSetPresenter != null) {
            postSetPresenter.cancel();
        }
        // Swapped for an empty reference rather than set to null, so later lRef.get() calls return
        // null instead of throwing and late results are dropped.
        lRef = new WeakReference<>(null);
    }

    @Override
    public void onGetOrderInfo(MVOrderInfo info) {

    }

    @Override
    public void onQueryPrePayResult(MVOrderInfo info, int queryResult) {
    }

    @Override
    public void onPaySuccess(MVOrderInfoResult info, int payResult) {
        // A successful payment takes the same path as a direct set: its result is saved as the net
        // show, and payResult is passed as the error code.
        onSetResult(info, payResult);
    }

    @Override
    public void onResume() {
        // Passes the host's resume on to the pay presenter, if one has been created.
        if (payPresenter != null) {
            payPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onSetNetShowStarted follows a sent set request; onNetShowConfirmPay follows the choice of a
     * pay type; onSetNetShowResult carries the outcome.
     */
    public interface OnSetNetShowListener {
        void onSetNetShowStarted(SetNetShowPresenter setNetShowPresenter);

        void onSetNetShowResult(SetNetShowPresenter setNetShowPresenter, BaseSmartCallResult result, int errorCode);

        void onNetShowConfirmPay(String payType);
    }
}
