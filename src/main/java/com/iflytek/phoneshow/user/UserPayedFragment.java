/*
 * Shows either the user's purchased items or the recommended items in a paged two-column grid.
 * UserPayedPresenter does the requests and calls back into setData, appendData and onRequestFail.
 * A lazily inflated empty layout is reused for the login prompt, the network error retry and the
 * no-data message. For purchased items a login is needed first: a tap registers a receiver for the
 * login broadcasts, a wait dialog is shown, and the first page is requested once login succeeds.
 * mHasFirstReq stops the first request from being sent again by onCreateView and notifyPageStart.
 */
package com.iflytek.phoneshow.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.NetworkUtil;
import com.iflytek.common.util.ParseUtil;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.libframework.templates.BaseFragment;
import com.iflytek.phoneshow.model.BasePageRequestParams;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.SmartCallColInfo;
import com.iflytek.phoneshow.module.user.SmartCallSysCfg;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.user.mvp.IThemeView;
import com.iflytek.phresanduser.R2;
import com.iflytek.control.CustomProgressDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserPayedFragment extends BaseFragment implements View.OnClickListener, UserPayedAdapter.OnThemeClickListener, IThemeView, CustomProgressDialog.OnTimeoutListener, XRecyclerView.LoadingListener {
    public static final int RES_PAYED = 0;//请求已购数据
    public static final int RES_REC = 1;//推荐
    public static final String KEY_RES_TYPE = "key_res_type";
    public static final String KEY_FROM_COL = "key_from_col";
    public static final String KEY_REQ_PARAMS = "key_req_params";
    /**
     * Request code passed to the adapter for starting the detail screen.
     */
    public static final String KEY_BUY_REQUEST_CODE = "req.code";

    private ArrayList<SmartCallBaseInfo> mDatas;
    private TextView mEmptyBtn;
    private TextView mEmptyTip;
    private View mEmptyLayout;
    private XRecyclerView mRecyclerView;
    private UserPayedAdapter mAdapter;
    private UserPayedPresenter mPresenter;
    /**
     * Decides whether login is required and which empty-state texts and location suffix are used.
     */
    private int mResType = RES_PAYED;
    private ViewStub mStub;
    /**
     * Set once the first page has been requested, so notifyPageStart does not ask for it again.
     */
    private boolean mHasFirstReq;
    private int mDetailRequestCode;
    /**
     * Once set, a tap on the empty layout finishes the host activity instead of retrying.
     */
    private boolean mNoHistory;//没有数据
    private UserLoginReceiver loginReceiver;
    private CustomProgressDialog mWaitDlg;
    private SmartCallColInfo smartCallColInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments carry the request parameters the presenter needs, so the fragment cannot work
        // without them.
        if (arguments == null) {
            throw new IllegalArgumentException("没有传递请求接口的信息");
        }
        mPresenter = new UserPayedPresenter(this, getActivity(), (BasePageRequestParams) arguments.getSerializable(KEY_REQ_PARAMS));
        mResType = arguments.getInt(KEY_RES_TYPE, RES_PAYED);

        // If the key is missing this is 0, which makes the adapter start the detail screen without
        // a result.
        mDetailRequestCode = arguments.getInt(KEY_BUY_REQUEST_CODE);
        smartCallColInfo = (SmartCallColInfo) arguments.getSerializable(KEY_FROM_COL);
        String loc = arguments.getString("Key_loc");
        // The location string gets a suffix for the tab type; a missing "Key_loc" turns into the
        // text null through string concatenation.
        if (mResType == RES_PAYED) {
            mLoc = loc + "|3003";
            mLocN = "已购买Tab";
        } else if (mResType == RES_REC) {
            mLoc = loc + "|3002";
            mLocN = "推荐Tab";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R2.Layout.psres_user_payed_history, null);
        mRecyclerView = (XRecyclerView) bodyView.findViewById(R2.Id.recyclerview);
        mStub = (ViewStub) bodyView.findViewById(R2.Id.empty_stub);
        // Two columns, vertical scrolling.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        //已购需要登录，推荐不需要登录
        if (mResType == RES_PAYED) {
            // Only the purchased tab is handled here; the recommended tab waits for
            // notifyPageStart to make its first request.
            if (!UserManager.getInstance(getActivity()).isLogin()) {
                initStub();
                mEmptyTip.setText("登录查看已购买的电话秀");
                mEmptyBtn.setText("立即登录");
            } else {
                mPresenter.requestFisrt();
                mHasFirstReq = true;
            }
        }

        return bodyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destory();
    }

    /**
     * 针对未登录的情况再次请求
     */
    @Override
    public void notifyPageStart() {
        super.notifyPageStart();
        // mHasFirstReq makes this first request happen once per fragment, even if the page starts
        // several times. The pager marks its page visible before the fragment is attached; the
        // request then waits for onResume, which starts the visible page again.
        if (mHasFirstReq || getActivity() == null) {
            return;
        }
        // Purchased items need a logged-in user; recommended items are requested at once.
        if ((mResType == RES_PAYED && UserManager.getInstance(getActivity()).isLogin()) || mResType != RES_PAYED) {
            mHasFirstReq = true;
            if (mPresenter != null) {
                mPresenter.requestFisrt();
            }
        }
    }

    /**
     * An error on an empty list shows the retry layout. A failure to load more is passed to the
     * list view with 0 when a network is available and -1 when it is not. Any other failure
     * changes nothing on screen.
     */
    @Override
    public void onRequestFail(boolean isLoadMore, String errMsg) {
        if (CollectionUtil.isEmpty(mDatas)) {
            initStub();
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyTip.setText(getString(R2.String.network_err_please_retry));
            mEmptyBtn.setText("重试一下");
            // This replaces the fragment as the button's click listener, so from then on the
            // button always retries.
            mEmptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.requestFisrt();
                }
            });
        } else if (isLoadMore) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                mRecyclerView.f(0);
            } else {
                mRecyclerView.f(-1);
            }
        }
    }

    /**
     * A ViewStub can inflate only once, so the null check makes later calls reuse the same layout.
     */
    private void initStub() {
        if (mEmptyLayout == null) {
            mEmptyLayout = mStub.inflate();
            mEmptyBtn = (TextView) mEmptyLayout.findViewById(R2.Id.go_home);
            mEmptyTip = (TextView) mEmptyLayout.findViewById(R2.Id.empty_tip);
            mEmptyLayout.setOnClickListener(this);
            mEmptyBtn.setOnClickListener(this);
        }
    }

    /**
     * A null page with no items shown puts the fragment in the no-history state. An empty but
     * non-null list instead goes to the adapter and shows an empty grid.
     */
    @Override
    public void setData(ArrayList<SmartCallBaseInfo> data, boolean result) {
        if (data == null && CollectionUtil.isEmpty(mDatas)) {
            mNoHistory = true;
            initStub();
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                // The button is hidden, so the guide text set below stays invisible.
                mEmptyBtn.setVisibility(View.GONE);
                if (mResType == RES_PAYED) {
                    mEmptyTip.setText(R2.String.psres_no_payed_res);
                    mEmptyBtn.setText(R2.String.psres_no_payed_guidetip);
                } else {
                    mEmptyTip.setText(R2.String.psres_no_rec_res);
                    mEmptyBtn.setText(R2.String.psres_no_rec_res_guidtip);
                }
            }
        } else {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
            // The adapter gets this same list object, which lets appendData add to it in place.
            mDatas = data;
            if (mAdapter == null) {
                mAdapter = new UserPayedAdapter(mDatas, getActivity(), mDetailRequestCode, mResType == RES_PAYED ? UserManager.getInstance(getActivity()).getShowIds() : null, this, mLoc, smartCallColInfo, mResType);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.updateData(mDatas);
            }
            if (!result) {
                mRecyclerView.t();
            }
        }
    }

    /**
     * Assumes setData has already run, since both the list and the adapter are dereferenced.
     */
    @Override
    public void appendData(ArrayList<SmartCallBaseInfo> data, boolean result) {
        if (CollectionUtil.isNotEmpty(data)) {
            mDatas.addAll(data);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.f(1);
            if (!result) {
                mRecyclerView.t();
            }
        } else {
            mRecyclerView.f(1);
            mRecyclerView.t();
        }
    }

    /**
     * 如果未登录提示登录后查看
     */
    @Override
    public void onClick(View v) {
        // The branches are checked in order: a logged-out purchased tab prompts for login, the
        // no-history state closes the screen, and any other case requests the first page again.
        if (v == mEmptyBtn || v == mEmptyLayout) {
            if ((mResType == RES_PAYED && !UserManager.getInstance(getActivity()).isLogin())) {
                IntentFilter filter = new IntentFilter("loginsuc");
                filter.addAction("app_set_caller");
                // Unregistering first keeps at most one receiver registered when the prompt is
                // tapped again.
                unRegisterReceiver();
                loginReceiver = new UserLoginReceiver(this);
                if (getActivity() != null) {
                    getActivity().registerReceiver(loginReceiver, filter);
                }
                new UserLogic(getActivity(), mLoc).showLoginDlg();
            } else if (mNoHistory) {
                getActivity().finish();
            } else {
                mPresenter.requestFisrt();
            }
        }
    }

    /**
     * requestNext returning false means no further page is being requested.
     */
    @Override
    public void onLoadMore() {
        if (!mPresenter.requestNext()) {
            mRecyclerView.t();
        }
    }

    /**
     * 购买成功移除数据
     */
    public void onBuyDetailResult(int requestCode, Intent data) {
        // Removes the item only when an item was tapped, the first argument equals
        // Activity.RESULT_OK and the result carries opt equal to 1. Removal goes through
        // List.remove(Object), which matches by equals.
        if (mAdapter != null) {
            SmartCallBaseInfo smartCallBaseInfo = mAdapter.getDetailInfo();
            if (smartCallBaseInfo != null && data != null && requestCode == Activity.RESULT_OK && data.getIntExtra("opt", 0) == 1) {
                mDatas.remove(smartCallBaseInfo);
                SmartCallSysCfg smartCallSysCfg = UserManager.getInstance(getActivity()).getCurUserSysCfg();
                if (smartCallSysCfg != null) {
                    // buycnt is decremented but never below 0: "3" becomes "2", "0" stays "0", and
                    // unparsable text is read as 0 and saved as "0".
                    int curBuycnt = ParseUtil.parseInt(smartCallSysCfg.buycnt, 0);
                    smartCallSysCfg.buycnt = String.valueOf(curBuycnt > 0 ? curBuycnt - 1 : curBuycnt);
                    UserManager.getInstance(getActivity()).saveCurUserSysCfg(smartCallSysCfg);
                }
                // Clearing the remembered item stops a second result from removing it again.
                mAdapter.setDetailInfo(null);
                mAdapter.notifyDataSetChanged();
                // When the last item is removed the first page is requested again.
                if (CollectionUtil.isEmpty(mDatas)) {
                    mPresenter.requestFisrt();
                }
            }
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuc() {
        // Hides whatever the empty layout was showing before the first page is requested.
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
        mPresenter.requestFisrt();
    }

    @Override
    public void onItemClick(SmartCallBaseInfo data, int position) {
        // Reports the tapped item's id and its position in the grid.
        AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, null, mLocN, null, data.id, "3", "5", position, null);
    }


    /**
     * 登录成功的回调
     */
    private static class UserLoginReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep a discarded fragment alive.
         */
        private WeakReference<UserPayedFragment> lRef;

        public UserLoginReceiver(UserPayedFragment fragment) {
            lRef = new WeakReference<>(fragment);
        }

        /**
         * "loginsuc" must match exactly, while "app_set_caller" is compared without regard to
         * case. After a login broadcast the first page is requested only if the user really is
         * logged in.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            UserPayedFragment fragment = lRef.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            if ("loginsuc".equals(action)) {
                //移除接收者
                fragment.unRegisterReceiver();
                fragment.dismissWaitDlg();
                //登录成功
                if (UserManager.getInstance(context).isLogin()) {
                    fragment.onLoginSuc();
                }
            } else if ("app_set_caller".equalsIgnoreCase(action)) {
                //等待中状态，弹出不可取消的等待框
                fragment.showWaitDlg(false);
            }
        }
    }

    /**
     * 移除接收者
     */
    private void unRegisterReceiver() {
        // The null check and the reset stop the same receiver from being unregistered twice, which
        // would throw.
        Context context = UserPayedFragment.this.getContext();
        if (this.loginReceiver != null && context != null) {
            context.unregisterReceiver(this.loginReceiver);
            this.loginReceiver = null;
        }
    }

    /**
     * 等待中dialog
     */
    private void showWaitDlg(boolean isCancelable) {
        // A new dialog is created only when none is showing, so repeated broadcasts do not stack
        // dialogs.
        if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
            mWaitDlg = new CustomProgressDialog(getContext(), 0);
            mWaitDlg.setCancelable(isCancelable);
            mWaitDlg.setOnTimeoutListener(this);
            mWaitDlg.show();
        }
    }

    /**
     * 去除等待框
     */
    private void dismissWaitDlg() {
        // Dropping the reference lets the next showWaitDlg create a new dialog.
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    /**
     * Only shows a toast; the dialog itself is left as it is.
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, int time) {
        Toast.makeText(getContext(), R2.String.network_time_out, Toast.LENGTH_LONG).show();
    }
}
