/*
 * Personal-center tab page: it shows the login state, the current user's phone number, and
 * thumbnails for the local show and the network show, then sends clicks to activities or to
 * UserLogic. A broadcast receiver is registered in onCreate and unregistered in onDestroy. It
 * redraws the page on login, logout and user updates, and shows or hides the friend-update tip.
 * The page is redrawn in onResume and, once the view exists, whenever the pager starts the page.
 * Responses to mUserLoginRequest that succeed are saved as user info through UserManager.
 */
package com.iflytek.phoneshow.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.c.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpRequest2;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.libframework.templates.tab.viewpager.ViewPagerItemFragment;
import com.iflytek.phoneshow.activity.ContactsActivity;
import com.iflytek.phoneshow.activity.MyShowActivity;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.cordova.PhoneShowCordovaActivity;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.MatrixUserResult;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phresanduser.R2;

/**
 * 个人中心
 */
public class UserFragment extends ViewPagerItemFragment implements
        View.OnClickListener, RequestCallback {
    private View mBack;
    private TextView mLoginTv;
    private TextView mChangeLocalTv;
    private TextView mChangeNetTv;
    private TextView mUserNameTv;
    private SimpleDraweeView mLocalShowIv;
    private SimpleDraweeView mNetShowIv;
    private ImageView mUserIcon;
    private View mFriends;
    private View mSysSettings;
    private View mDisplaiHelper;
    private View mFaqNFeed;
    private View mMyShow;
    private UserLogic mUserLogic;
    /**
     * Compared by identity in onRequestResponse and cancelled in onDestroy.
     */
    private SmartCallPostRequest mUserLoginRequest;
    private UserCenterReceiver mUserReceiver;
    private TextView mFriendsUpdateTitle;
    /**
     * Last user shown by refreshUserInfo; when it is null, a click on the login text opens the
     * login flow.
     */
    private MatrixUser mUserInfo;
    private String mLocalShowThumbUrl;
    private String mNetShowThumbUrl;
    private boolean mIsFirst = true;
    /**
     * Becomes true in onCreateView once the views have been looked up; notifyPageStart checks it
     * so it does not touch views that are still null.
     */
    private boolean mCreated = false;

    /**
     * Acts only on successful responses to mUserLoginRequest; saveUserInfoAndNotify is called with
     * false as its second argument.
     */
    @Override
    public void onRequestResponse(HttpResponse2 response, int resultCode) {
        if (response != null) {
            HttpRequest2 httpRequest = response.getHttpRequest();
            if (httpRequest == mUserLoginRequest) {
                if (resultCode == 0) {
                    MatrixUserResult result = (MatrixUserResult) response;
                    if (result != null && result.requestSuc()) {
                        UserManager.getInstance(getActivity().getApplicationContext()).saveUserInfoAndNotify
                                (result.data, false);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate keeps the receiver alive from fragment creation to onDestroy,
        // not just while the view exists.
        registerBroadCast();
        // mLoc and mLocN are inherited fields. mLoc is the base location passed to UserLogic, to
        // statistics events and to started activities, for example "1003|2009" for the FAQ page.
        mLoc = "1003";
        mLocN = "我的";
        mUserLogic = new UserLogic(getActivity(), mLoc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels any pending login request so no callback reaches a
        // destroyed fragment.
        unRegisterBroadCast();
        if (mUserLoginRequest != null) {
            mUserLoginRequest.cancelReq();
            mUserLoginRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initLoginState();
    }

    @Override
    public void notifyPageStart() {
        super.notifyPageStart();
        // The pager can start the page before onCreateView has run, and initLoginState would then
        // use null views.
        if (mCreated) {
            initLoginState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R2.Layout.psres_usertab, null);
        mUserIcon = (ImageView) view.findViewById(R2.Id.user_header);
        mUserIcon.setOnClickListener(this);
        mBack = view.findViewById(R2.Id.back);
        mBack.setOnClickListener(this);
        mLoginTv = (TextView) view.findViewById(R2.Id.login_btn);
        mUserNameTv = (TextView) view.findViewById(R2.Id.user_name);
        mLoginTv.setOnClickListener(this);
        mChangeLocalTv = (TextView) view.findViewById(R2.Id.set_local_show);
        mChangeNetTv = (TextView) view.findViewById(R2.Id.set_net_show);
        mChangeLocalTv.setOnClickListener(this);
        mChangeNetTv.setOnClickListener(this);
        mLocalShowIv = (SimpleDraweeView) view.findViewById(R2.Id.local_show_thumb);
        mNetShowIv = (SimpleDraweeView) view.findViewById(R2.Id.netshow_thumb);
        mLocalShowIv.setOnClickListener(this);
        mNetShowIv.setOnClickListener(this);
        mFriends = view.findViewById(R2.Id.friend_layout);
        mFriendsUpdateTitle = (TextView) view.findViewById(R2.Id.friend_update_tip);
        mFriendsUpdateTitle.setVisibility(View.GONE);
        mSysSettings = view.findViewById(R2.Id.set_layout);
        mDisplaiHelper = view.findViewById(R2.Id.display_layout);
        mFaqNFeed = view.findViewById(R2.Id.faq_layout);
        mFriends.setOnClickListener(this);
        mSysSettings.setOnClickListener(this);
        mDisplaiHelper.setOnClickListener(this);
        mFaqNFeed.setOnClickListener(this);


        mMyShow = view.findViewById(R2.Id.myshow_layout);
        mMyShow.setOnClickListener(this);

        // The flag is set before the first initLoginState, so later notifyPageStart calls refresh
        // the page.
        mCreated = true;
        initLoginState();
        return view;
    }

    /**
     * Draws the logged-out state, with the login text shown, the name hidden and the network-show
     * default, only when UserManager reports no login. refreshUserInfo then runs every time and
     * overrides the name and network-show views whenever stored user info exists.
     */
    private void initLoginState() {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            mLoginTv.setText(R2.String.psres_not_login);
            mLoginTv.setVisibility(View.VISIBLE);
            mUserNameTv.setVisibility(View.GONE);
            mChangeNetTv.setText("设置");
            FrescoImageLoader.displayResource(mNetShowIv, R2.Drawable.psres_local_show);
        }
        refreshUserInfo(null);
    }


    /**
     * userBean comes from a login broadcast. With null, the user is read from UserManager. The
     * local-show section is always redrawn, the account section only when a user is found.
     */
    private void refreshUserInfo(MatrixUser userBean) {
        NetShowBean localShow = UserManager.getInstance(getActivity()).getLocalShow();
        // A local show counts only when it exists, so a stored bean whose show is gone falls back
        // to the default picture.
        if (localShow != null && localShow.isLocalShowExists()) {
            mLocalShowThumbUrl = localShow.poster;
        } else {
            mLocalShowThumbUrl = null;
        }
        // The label text "设置" or "更换" is later passed to UserLogic.changeLocalShow, which builds a
        // location such as "设置本地来电秀".
        if (StringUtils.isBlank(mLocalShowThumbUrl)) {
            mChangeLocalTv.setText("设置");
            FrescoImageLoader.displayResource(mLocalShowIv, R2.Drawable.psres_local_show);
        } else {
            mChangeLocalTv.setText("更换");
            FrescoImageLoader.displayUrlOrFilePath(mLocalShowIv, mLocalShowThumbUrl);
        }

        if (userBean != null) {
            mUserInfo = userBean;
        } else {
            mUserInfo = UserManager.getInstance(getActivity()).getUserInfo();
        }
        if (mUserInfo != null) {
            mLoginTv.setVisibility(View.GONE);
            mUserNameTv.setVisibility(View.VISIBLE);
            mUserNameTv.setText(mUserInfo.phone);

            // The network show is looked up by the current usid, so each user has their own
            // thumbnail.
            NetShowBean netShow = UserManager.getInstance(getActivity()).getNetShow(UserManager.getInstance
                    (getActivity()).getUsid());
            if (netShow != null) {
                mNetShowThumbUrl = netShow.poster;
            } else {
                mNetShowThumbUrl = null;
            }

            if (StringUtils.isBlank(mNetShowThumbUrl)) {
                mChangeNetTv.setText("设置");
                FrescoImageLoader.displayResource(mNetShowIv, R2.Drawable.psres_local_show);
            } else {
                mChangeNetTv.setText("更换");
                FrescoImageLoader.displayUrlOrFilePath(mNetShowIv, mNetShowThumbUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by identity against the fields set in onCreateView.
        if (view == mBack) {
            getActivity().finish();
        } else if (view == mUserIcon) {
            mUserLogic.onClickUserIcon();
        } else if (view == mLoginTv) {
            // Once a user is shown, the login text no longer opens the login flow.
            if (mUserInfo == null) {
                mUserLogic.onClickUserName();
            }
        } else if (view == mFriends) {
            Intent intent = new Intent(getActivity(), ContactsActivity.class);
            intent.putExtra("Key_loc", mLoc);
            startActivity(intent);
        } else if (view == mSysSettings) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("Key_loc", mLoc);
            startActivity(intent);
        } else if (view == mDisplaiHelper) {
            // The helper activity is resolved by class name at run time. If the class cannot be
            // found, the stack trace is printed and nothing opens.
            try {
                Class<?> helperClass = Class
                        .forName("com.iflytek.phoneshow.activity.PermissionActivity");
                Intent intent = new Intent(getActivity(), helperClass);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (view == mChangeLocalTv) {
            // The local-show change sends statistics event "23" before opening the screen; the
            // network-show change below sends "24" after.
            AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, null, mLocN, null,
                    null, null, "23", 0, null);
            mUserLogic.changeLocalShow(mChangeLocalTv.getText().toString());
        } else if (view == mChangeNetTv) {
            mUserLogic.changeNetShow(mChangeNetTv.getText().toString());
            AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, null, mLocN, null,
                    null, null, "24", 0, null);
        } else if (view == mLocalShowIv) {
            NetShowBean localShow = UserManager.getInstance(getActivity()).getLocalShow();
            // The thumbnail previews an existing local show; otherwise it behaves exactly like the
            // change button, event included.
            if (localShow != null && localShow.isLocalShowExists()) {
                previewShow(localShow);
            } else {
                AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, null, mLocN, null,
                        null, null, "23", 0, null);
                mUserLogic.changeLocalShow(mChangeLocalTv.getText().toString());
            }

        } else if (view == mNetShowIv) {
            NetShowBean netShow = UserManager.getInstance(getActivity()).getNetShow
                    (UserManager.getInstance(getActivity()).getUsid());
            // A network show is previewed whenever a bean exists, even if its poster is blank.
            if (netShow != null) {
                previewShow(netShow);
            } else {
                mUserLogic.changeNetShow(mChangeNetTv.getText().toString());
                AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, null, mLocN, null,
                        null, null, "24", 0, null);
            }
        } else if (view == mFaqNFeed) {
            // Opens the web page at the configured URL with the title "问题和反馈" and location
            // "1003|2009" when mLoc is "1003".
            PhoneShowCordovaActivity.startActivity(getActivity(), ConfigDao
                            .getInstance().getAdvUrl(), "问题和反馈",
                    mLoc + "|2009", "问题和反馈");
        } else if (view == mMyShow) {
            startActivity(new Intent(getActivity(), MyShowActivity.class));
        }
    }

    /**
     * Hands the bean to the dialog as a Serializable argument under "key_show_bean" and shows it
     * with an empty tag.
     */
    private void previewShow(NetShowBean netShow) {
        PhoneShowPreviewDialogFragment fragment = new
                PhoneShowPreviewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_show_bean", netShow);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "");
    }

    // 登录状态更新
    private void registerBroadCast() {
        // The early return stops a second registration of a receiver that is already registered.
        if (mUserReceiver != null) {
            return;
        }

        // Listens for five actions: login, logout, user update, friend red point and entering the
        // friend view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsuc");
        intentFilter.addAction("logout");
        intentFilter.addAction("user_cg_update");
        intentFilter.addAction("download.show.red.point");
        intentFilter.addAction("action_enter_friend_view");

        mUserReceiver = new UserCenterReceiver();
        getActivity().registerReceiver(mUserReceiver, intentFilter);
    }

    private void unRegisterBroadCast() {
        // The null check and reset stop a second unregister, which Android rejects for a receiver
        // that is not registered.
        if (mUserReceiver != null) {
            getActivity().unregisterReceiver(mUserReceiver);
            mUserReceiver = null;
        }
    }

    /**
     * Runs on the activity's context and changes this fragment's views directly.
     */
    private class UserCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // The first three actions are matched ignoring case; the last two must match exactly.
            if ("loginsuc".equalsIgnoreCase(action)) {
                MatrixUser user = (MatrixUser) intent
                        .getSerializableExtra("login_user_info");
                refreshUserInfo(user);
            } else if ("logout".equalsIgnoreCase(action)) {
                initLoginState();
            } else if ("user_cg_update"
                       .equalsIgnoreCase(action)) {
                refreshUserInfo(null);
            } else if ("download.show.red.point".equals(action)) {
                // The red-point tip is considered only when the network is not Wi-Fi.
                if (!NetworkUtils.isWifi(NetworkUtils.getNetworkName(getActivity()))) {
                    int updateUserNum = intent.getIntExtra("extra_updata_user_num", 0);
                    int newUserNum = intent.getIntExtra("extra_new_user_num", 0);
                    // Missing extras count as 0, so the tip appears only when at least one updated
                    // or new friend is reported.
                    if (updateUserNum > 0 || newUserNum > 0) {
                        mFriendsUpdateTitle.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("action_enter_friend_view".equals(action)) {
                // Entering the friend view hides the tip again.
                mFriendsUpdateTitle.setVisibility(View.GONE);
            }
        }

    }
}
