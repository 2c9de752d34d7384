/*
 * Returns a WxPayPresenter for every call, passing the activity and listener through.
 */
package com.iflytek.phoneshow.pay;

import android.support.v4.app.FragmentActivity;

public class PayPresenterFactory {
    public static BasePayPresenter createPayPresenter(FragmentActivity context, BasePayPresenter.OnPayListener listener) {
            return new WxPayPresenter(context, listener);
    }
}
