/*
 * Loads a paged list for an IThemeView. requestFisrt resets the page index to 0, starts a refresh
 * request and shows a progress dialog. requestNext asks for the next page, but only after a
 * refresh has succeeded and the stored result reports more pages. Both request kinds share mParams
 * and report to onRequestResponse, which tells them apart by comparing the response's request with
 * the two stored request fields. The first page's result is kept in mResult and later pages are
 * merged into it.
 */
package com.iflytek.phoneshow.user;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.common.util.NetworkUtil;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.BasePageRequestParams;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.user.mvp.IThemeView;
import com.iflytek.phresanduser.R;
import com.iflytek.control.CustomProgressDialog;

public class UserPayedPresenter implements DialogInterface.OnCancelListener, RequestCallback {

    private IThemeView mThemeView;

    private Context mContext;
    private BasePageRequestParams mParams;

    /**
     * Set only by a successful refresh and then merged with later pages. Its pindex is the last
     * page number asked for, so requestNext reads and advances it.
     */
    private SmartCallResListResult mResult;

    private SmartCallGetRequest mRefreshReq;
    private SmartCallGetRequest mPageReq;


    /**
     * Created lazily and set back to null on dismiss, so each showWaitDlg after a dismiss builds a
     * new dialog.
     */
    private CustomProgressDialog mWaitDlg;

    public UserPayedPresenter(IThemeView data, Context context, BasePageRequestParams params) {
        mThemeView = data;
        mContext = context;
        mParams = params;
    }


    /**
     * The page index is forced to 0 on every call, so a refresh always restarts from the first
     * page whatever requestNext left in the shared params.
     */
    public void requestFisrt() {
        SmartCallReqParamsUtils.setCommonParams(mParams,mContext);
        mParams.px = 0;
        mRefreshReq = new SmartCallGetRequest(SIDManager.getSID(mContext), this, mParams);
        mRefreshReq.startRequest(mContext);
        showWaitDlg();
    }

    /**
     * The fields are nulled as well as cancelled. A response that still arrives afterwards then
     * matches neither field, and only dismisses the dialog.
     */
    public void destory() {
        if (mRefreshReq != null) {
            mRefreshReq.cancelReq();
            mRefreshReq = null;
        }

        if (mPageReq != null) {
            mPageReq.cancelReq();
            mPageReq = null;
        }
    }


    private void showWaitDlg() {

        if (this.mWaitDlg == null) {
            this.mWaitDlg = new CustomProgressDialog(mContext, -1);

            // A cancelable dialog lets the user back out, which reaches onCancel through the
            // listener set below.
            this.mWaitDlg.setCancelable(true);

            this.mWaitDlg.setOnCancelListener(this);
        }
        this.mWaitDlg.show();
    }


    private void dismissWaitDlg() {
        if (mWaitDlg != null) {

            mWaitDlg.dismiss();

            mWaitDlg = null;
        }
    }


    /**
     * Returns true only when a page request was sent. Example: stored pindex 0 with hasMore true
     * sets pindex and px to 1 and returns true; a null mResult returns false with nothing sent.
     */
    public boolean requestNext() {
        boolean ret=false;
        if (mResult != null && mResult.hasMore()) {
            ret=true;
            // The stored index is advanced before the request. onRequestResponse steps it back on
            // failure.
            mParams.px = ++mResult.pindex;
            mPageReq = new SmartCallGetRequest(SIDManager.getSID(mContext), this, mParams);
            mPageReq.startRequest(mContext);
        }
        return ret;
    }


    @Override
    public void onRequestResponse(HttpResponse2 httpResponse2, int errorcode) {

        HttpRequest req = httpResponse2.getHttpRequest();
        // The cast assumes every response delivered to this callback is a SmartCallResListResult.
        SmartCallResListResult result = (SmartCallResListResult) httpResponse2;

        // Identity comparison, so only the most recently started refresh or page request is
        // handled.
        if (req == mRefreshReq) {
            if (errorcode == 0) {
                if (result.requestSuc()) {

                    mThemeView.setData(result.data, result.hasMore());

                    mResult = result;

                } else if (result.retcode.equals("2000")) {
                    // A retcode of "2000" is shown as an empty list with no further pages, not as
                    // a failure.
                    mThemeView.setData(null, false);
                } else {
                    mThemeView.onRequestFail(false, result.retdesc);
                }
            } else if (2 == errorcode) {
                // 请求超时
                mThemeView.onRequestFail(false, mContext.getString(R.string.network_time_out));
            } else if (1 == errorcode) {
                // 请求出错
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // For error code 1, the message depends on whether any network is available at
                    // that moment.
                    mThemeView.onRequestFail(false, mContext.getString(R.string.network_err_please_retry));
                } else {
                    mThemeView.onRequestFail(false, mContext.getString(R.string.check_internet_and_reload));
                }

            }
        } else if (req == mPageReq) {
            // mResult is non-null here, because page requests are only started by requestNext
            // after a stored result exists. Example: the request for page 1 fails, pindex goes
            // back to 0, and the next requestNext asks for page 1 again.
            if (errorcode != 0 || !result.requestSuc()) {
                // A page that did not load is asked for again by the next requestNext.
                mResult.pindex--;
            }
            if (errorcode == 0) {
                if (result.requestSuc()) {

                    // The stored result absorbs the page, but the view receives only the new
                    // page's items.
                    mResult.merge(result);

                    mThemeView.appendData(result.data, result.hasMore());
                } else if (result.retcode.equals("2000")) {
                    mThemeView.appendData(null, false);
                } else {
                    // true marks the failure as belonging to a later page, not to the refresh.
                    mThemeView.onRequestFail(true, result.retdesc);
                }
            } else if (2 == errorcode) {
                mThemeView.onRequestFail(true, mContext.getString(R.string.network_time_out));
            } else if (1 == errorcode) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    mThemeView.onRequestFail(true, mContext.getString(R.string.network_err_please_retry));
                } else {
                    mThemeView.onRequestFail(true, mContext.getString(R.string.check_internet_and_reload));
                }
            }
        }
        // Runs for every response. That includes responses that match neither request, and error
        // codes other than 0, 1 and 2, which produce no view callback.
        dismissWaitDlg();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the refresh request is stopped here. A page request in flight keeps running.
        if (mRefreshReq != null) {
            mRefreshReq.cancel();
            mRefreshReq = null;
        }
    }
}
