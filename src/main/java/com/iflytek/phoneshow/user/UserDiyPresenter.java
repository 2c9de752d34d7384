/*
 * Loads the current user's DIY theme list page by page and passes each result to an IThemeView.
 * requestFisrt starts a refresh request and shows a cancellable wait dialog. requestNext starts a
 * page request, but only after a refresh has succeeded and the stored result reports more data.
 * onRequestResponse tells the two apart by comparing the response's request with the held request
 * objects. The refresh and page requests share one q_diylist parameter object and one stored
 * SmartCallResListResult.
 */
package com.iflytek.phoneshow.user;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.common.util.NetworkUtil;
import com.iflytek.framework.http.HttpRequest2;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfg;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.q_diylist;
import com.iflytek.phoneshow.user.mvp.IThemeView;
import com.iflytek.phresanduser.R2;
import com.iflytek.control.CustomProgressDialog;

/**
 * User diy theme presenter
 */
public class UserDiyPresenter implements DialogInterface.OnCancelListener, RequestCallback
{

    /**
     * Holds the first-page request; it is compared by identity in onRequestResponse, so clearing
     * it makes a late response stop matching this branch.
     */
    private SmartCallGetRequest mRefreshReq;

    /**
     * Holds the latest page request; each requestNext call replaces it, so only the newest page
     * response matches.
     */
    private SmartCallGetRequest mPageReq;

    /**
     * Set only by a successful refresh and extended by merge on each successful page; requestNext
     * refuses to page while it is null.
     */
    private SmartCallResListResult mResult;

    /**
     * Shared by refresh and page requests, so px set by one call stays in place until the next
     * call changes it.
     */
    private q_diylist mParams;

    private IThemeView mThemeView;

    private Context mContext;

    /**
     * Non-null only while a wait dialog created by showWaitDlg has not been dismissed through
     * dismissWaitDlg.
     */
    private CustomProgressDialog mWaitDlg;

    public UserDiyPresenter(IThemeView userView, Context context)
    {
        mThemeView = userView;
        mContext = context;

        mParams = new q_diylist();
        // Common parameters are filled once here and reused for every later request built from
        // mParams.
        SmartCallReqParamsUtils.setCommonParams(mParams, mContext);
    }

    /**
     * Sets px to 0 and starts a new refresh request, replacing any earlier one, then shows the
     * wait dialog; only refresh requests show it.
     */
    public void requestFisrt()
    {
        // 第一页请求
        mParams.px = 0;
        mRefreshReq = new SmartCallGetRequest<q_diylist>(SIDManager.getSID(mContext), this, mParams);
        mRefreshReq.startRequest(mContext);
        showWaitDlg();
    }

    /**
     * Cancels both outstanding requests and clears the fields, so responses that arrive later
     * match neither branch of onRequestResponse.
     */
    public void destory()
    {
        // 停止刷新
        if (mRefreshReq != null)
        {
            mRefreshReq.cancelReq();
            mRefreshReq = null;
        }

        // 停止分页
        if (mPageReq != null)
        {
            mPageReq.cancelReq();
            mPageReq = null;
        }
    }

    /**
     * Returns false without sending anything when no refresh has succeeded yet or the last result
     * has no more data; otherwise it starts the next page and returns true.
     */
    public boolean requestNext()
    {
        // 分页
        if (mResult == null || !mResult.hasMore())
        {
            return false;
        }
        else
        {
            // The stored result's pindex is incremented now, before any response arrives. For
            // example, pindex 0 becomes 1 and the request is sent with px 1.
            mParams.px = ++mResult.pindex;
            mPageReq = new SmartCallGetRequest<q_diylist>(SIDManager.getSID(mContext), this, mParams);
            mPageReq.startRequest(mContext);
            return true;
        }
    }

    @Override
    public void onRequestResponse(HttpResponse2 response, int resultCode)
    {
        // Runs for every response, including page responses, so any wait dialog still open closes
        // here.
        dismissWaitDlg();
        HttpRequest2 request = response.getHttpRequest();
        // q_diylist answers with a SmartCallResListResult.
        SmartCallResListResult result = (SmartCallResListResult) response;

        // Result code 0 is handled through requestSuc, 2 is reported as a time-out and 1 as a
        // network error. Any other code causes no view callback.
        if (request == mRefreshReq)
        {
            if (resultCode == 0)
            {
                if (result.requestSuc())
                {
                    // The refresh result becomes the new base for paging and replaces any earlier
                    // result.
                    mThemeView.setData(result.data, result.hasMore());
                    mResult = result;
                    SmartCallSysCfg cfg = UserManager.getInstance(mContext).getCurUserSysCfg();
                    if (cfg != null)
                    {
                        // Stores the total as text on the current user's config, for example total
                        // 12 is saved as "12". Nothing is saved when there is no current config.
                        cfg.diycnt = String.valueOf(result.total);
                        UserManager.getInstance(mContext).saveCurUserSysCfg(cfg);
                    }
                }
                else
                {
                    // Retcode "2000" is treated as an empty list: the view gets null data and no
                    // more pages, not an error.
                    if (result.retcode.equals("2000"))// 处理没有数据的回调
                    {
                        mThemeView.setData(null, false);
                    }
                    else
                    // 处理其他数据请求错误
                    {
                        // The false flag marks a failure of the first page; the paging branch
                        // passes true.
                        mThemeView.onRequestFail(false, result.retdesc);
                    }
                }
            }
            else if (2 == resultCode)
            {
                mThemeView.onRequestFail(false, mContext.getString(R2.String.network_time_out));
            }
            else if (1 == resultCode)
            {
                // The message depends on whether any network is available when the error arrives.
                if (NetworkUtil.isNetworkAvailable(mContext))
                {
                    mThemeView.onRequestFail(false, mContext.getString(R2.String.network_err_please_retry));
                }
                else
                {
                    mThemeView.onRequestFail(false, mContext.getString(R2.String.check_internet_and_reload));
                }
            }
        }
        else if (request == mPageReq)
        {
            if (resultCode == 0)
            {
                if (result.requestSuc())
                {
                    // The page's items are merged into the stored result before the view appends
                    // them, so hasMore and pindex on mResult follow the latest page.
                    mResult.merge(result);
                    mThemeView.appendData(result.data, result.hasMore());
                }
                else
                {
                    if (result.retcode.equals("2000"))
                    {
                        // Retcode "2000" while paging ends the list: nothing is appended and more
                        // is set to false.
                        mThemeView.appendData(null, false);
                    }
                    else
                    // 出现其他错误
                    {
                        mThemeView.onRequestFail(true, result.retdesc);
                    }
                }
            }
            else if (2 == resultCode)
            {
                mThemeView.onRequestFail(true, mContext.getString(R2.String.network_time_out));
            }
            else if (1 == resultCode)
            {
                if (NetworkUtil.isNetworkAvailable(mContext))
                {
                    mThemeView.onRequestFail(true, mContext.getString(R2.String.network_err_please_retry));
                }
                else
                {
                    mThemeView.onRequestFail(true, mContext.getString(R2.String.check_internet_and_reload));
                }
            }
        }
    }

    private void showWaitDlg()
    {
        // The condition reduces to "no dialog or the current one is hidden"; a new dialog is then
        // built rather than the hidden one being reused.
        if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing()))
        {
            mWaitDlg = new CustomProgressDialog(mContext, -1);
            mWaitDlg.setCancelable(true);
            // Cancelling the dialog, for example with the back key, calls onCancel, which stops
            // the refresh request.
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.show();
        }
    }

    private void dismissWaitDlg()
    {
        // The reference is cleared so the next showWaitDlg builds a fresh dialog.
        if (mWaitDlg != null)
        {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    // on cancel dialog
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Stops and clears only the refresh request; any page request keeps running.
        if (mRefreshReq != null)
        {
            mRefreshReq.cancel();
            mRefreshReq = null;
        }
    }

}
