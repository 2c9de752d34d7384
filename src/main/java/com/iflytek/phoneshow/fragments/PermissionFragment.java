/*
 * Shows one page of a five-step permission guide; the step index (0 to 4) passed to setData picks
 * the title, the step labels, the picture, the help text and what the main button does. setData
 * stores the index, the last-page flag and the PermissionInfo in the arguments, so onCreate and
 * onCreateView can rebuild the page. The IPermissionOpen opener and the OnStepClickListener live
 * only in fields and must be set again through setOpener. onCreateView binds the views, works out
 * which listed security apps are installed, and calls showUI to fill the page for the index. In
 * onClick, two links open web help pages in PhoneShowCordovaActivity, and the main button notifies
 * the listener and then runs that step's opener, which shows a per-phone-type tip window on
 * success or a toast on failure.
 */
package com.iflytek.phoneshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.alertwindow.AlertWindowHelper;
import com.iflytek.common.system.PermissionChecker;
import com.iflytek.common.util.PhoneType;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.common.util.PhoneTypeUtil;
import com.iflytek.common.util.ringsetter.AppLabelUtil;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.cordova.PhoneShowCordovaActivity;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phresanduser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so one onClick method serves the main button and the three
 * text links registered in onCreateView and showUI.
 */
public class PermissionFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent action for the system notification-listener settings screen; only step 4 of the main
     * button uses it.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private TextView mBtnSet;
    /**
     * Built once when the class loads, from the server setting h5.base_url, so a later change to
     * that setting does not reach it; the otherSettings link opens this page without an anchor.
     */
    public static final String SAFE_APP_SETTING = ServerSettings.get("h5.base_url") + "CallShowH5/softset.html";
    /**
     * Base of the system-settings help page; onClick appends a per-step anchor such as #set_float
     * to it.
     */
    private static final String SYSTEM_BASE_URL = ServerSettings.get("h5.base_url") + "CallShowH5/systemset.html";

    private TextView mSetp1Tv, mSetp2Tv;
    private TextView markPosition, permissionTittle, findSetting, permissionway, otherSettings, otherWaysDes;
    private SimpleDraweeView permissionImage;
    private LinearLayout mTitleLayout;
    private PermissionInfo mPermissionInfo;

    /**
     * Package names that getSecurityAPP checks in this order. The index in this array, not the
     * package name, decides which display name is appended, so reordering the array changes the
     * text that is shown.
     */
    private static final String[] SECURITY_APPS = {"com.qihoo360.mobilesafe", "com.tencent.qqpimsecure", "cn.opda.a.phonoalbumshoushou", "com.ijinshan.mguard"};

    /**
     * Display names of installed security apps, filled by getSecurityAPP; its size tells that
     * method whether the next name needs a leading separator. Code here only ever appends to it.
     */
    private List<String> securityList = new ArrayList<String>();
    private View layout2;
    /**
     * Result of getSecurityAPP; it is an empty string when none of the listed packages is
     * installed.
     */
    private String securityApps;
    private OnStepClickListener mListener;
    /**
     * Read once when the fragment object is constructed; each of the three tip methods switches on
     * it.
     */
    PhoneType phoneType = PhoneTypeUtil.getPhoneType();
    /**
     * Step index 0 to 4, and every switch and if-chain here keys on it. A value outside that range
     * leaves the page texts unset, and the remindStrings lookup then throws inside
     * showImageAndDes's try.
     */
    private int position;
    /**
     * Fallback help texts, indexed by step. The last entry is a format string that takes the app
     * label, which is why showImageAndDes formats it for step 4 only.
     */
    private int[] remindStrings = {R.string.reminds_permission_one, R.string.reminds_permission_two, R.string.reminds_permission_three,
            R.string.reminds_permission_four, R.string.nitify_string};

    private boolean mIsLastone;
    private IPermissionOpen mPermissionOpen;

    private long inTime = 0;
    /**
     * Parts of the security-app tip: tip1 comes first, then the joined app names, then tip2 (step
     * 0) or tip3 (step 2), each formatted with the app label.
     */
    private String tip1 = "检测到您已安装";
    private String tip2 = "，请确认将%s加入到开机自启动列表中";
    private String tip3 = "，请确认将%s加入锁屏清理白名单。";

    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Callbacks to the host. Within this fragment only onClickSet is invoked, with the step index,
     * just before the step's own action runs.
     */
    public interface OnStepClickListener {
        void onClickSet(int index);

        void onPrev();

        void onNext();

        void onFinish();

    }

    /**
     * permissionInfo, index and last-page flag go into the arguments Bundle, so a page the system
     * recreates shows its own step. Opener and listener are kept in fields, set by this call and
     * again by setOpener when the page is attached.
     */
    public PermissionFragment setData(int index, boolean mIsLastone, PermissionInfo permissionInfo, IPermissionOpen mPermissionOpen, OnStepClickListener onStepClickListener) {
        Bundle args = new Bundle();
        args.putSerializable("permissionInfo", permissionInfo);
        args.putInt("index", index);
        args.putBoolean("isLastone", mIsLastone);
        this.position = index;
        this.mIsLastone = mIsLastone;
        this.mPermissionOpen = mPermissionOpen;
        setArguments(args);
        this.mListener = onStepClickListener;
        return this;
    }

    /**
     * Re-attaches the opener and the listener, which are not stored in the arguments Bundle. If
     * the system recreates the page and this is not called, both stay null: no listener callback
     * happens, and steps 0 to 3 only show the fallback toast.
     */
    public void setOpener(IPermissionOpen permissionOpen, OnStepClickListener onStepClickListener) {
        this.mPermissionOpen = permissionOpen;
        this.mListener = onStepClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the step from the arguments, so setData must have run before the fragment is
        // created; getArguments() returns null otherwise and this line throws.
        position = getArguments().getInt("index");
        mIsLastone = getArguments().getBoolean("isLastone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the XML root are not resolved
        // against container.
        View view = inflater.inflate(R.layout.phoneshow_permission_fragment_layout, null);
        // Computed before showUI because setSecurityAPPTips reads securityApps.
        securityApps = getSecurityAPP();
        mBtnSet = (TextView) view.findViewById(R.id.btn_set);
        mBtnSet.setOnClickListener(this);

        mTitleLayout = (LinearLayout) view.findViewById(R.id.markPosition_layout);
        markPosition = (TextView) view.findViewById(R.id.markPosition);
        permissionTittle = (TextView) view.findViewById(R.id.permissionTittle);
        permissionImage = (SimpleDraweeView) view.findViewById(R.id.permissionImage);
        findSetting = (TextView) view.findViewById(R.id.findsetting);
        permissionway = (TextView) view.findViewById(R.id.permission_set_way);
        otherSettings = (TextView) view.findViewById(R.id.otherSettings);
        otherWaysDes = (TextView) view.findViewById(R.id.otherWaysDes);
        mSetp1Tv = (TextView) view.findViewById(R.id.step_1);
        mSetp2Tv = (TextView) view.findViewById(R.id.step_2);
        layout2 = view.findViewById(R.id.layout2);

        // Must be read before showUI, since showImageAndDes uses mPermissionInfo to choose the
        // help text.
        mPermissionInfo = (PermissionInfo) getArguments().getSerializable("permissionInfo");


        showUI(position);

        return view;
    }

    private void showUI(int position) {
        // The listeners are attached here rather than where the views are looked up. findSetting
        // is hidden later for step 4, so its click is not reachable on that page.
        permissionway.setOnClickListener(this);
        findSetting.setOnClickListener(this);
        otherSettings.setOnClickListener(this);
        // Image and help text are set first; the security-app tip text only changes for steps 0
        // and 2.
        showImageAndDes(position);
        setSecurityAPPTips();
        mTitleLayout.setGravity(Gravity.CENTER);
        // Steps 1, 3 and 4 offer a single way to set the permission. They make the step-1 label
        // invisible (it keeps its space) and remove layout2 entirely, while steps 0 and 2 keep
        // both step labels. Step 4 also removes the system-settings link, which has no anchor for
        // that step in onClick.
        switch (position) {
            case 0:
                markPosition.setText("1");
                mBtnSet.setText("一键设置>>");
                mSetp1Tv.setText("第1步  系统设置");
                mSetp2Tv.setText("第2步  安全软件设置");
                // The title resource is a format string that takes the app label.
                String tittle = String.format(getString(R.string.open_auto_running), AppLabelUtil.getAppLabel(getActivity()));
                permissionTittle.setText(tittle);
                break;
            case 1:
                markPosition.setText("2");
                mBtnSet.setText("一键开启>>");
                permissionTittle.setText(getString(R.string.open_float_window));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 2:
                markPosition.setText("3");
                String appLabel = AppLabelUtil.getAppLabel(getActivity());
                // A label that contains this fixed substring uses a ready-made string resource;
                // any other label is formatted into the generic whitelist title.
                if (appLabel.contains("酷音")) {
                    permissionTittle.setText(getString(R.string.add_to_white_list));
                } else {
                    String tittleString = String.format("添加%s为白名单", appLabel);
                    permissionTittle.setText(tittleString);
                }
                mBtnSet.setText("一键添加>>");
                mSetp1Tv.setText("第1步  系统添加");
                mSetp2Tv.setText("第2步  安全软件添加");
                break;
            case 3:
                markPosition.setText("4");
                mBtnSet.setText("一键获取>>");
                permissionTittle.setText(getString(R.string.get_contacts_permission));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 4:
                markPosition.setText("5");
                mBtnSet.setText("一键允许>>");
                permissionTittle.setText(getString(R.string.permit_observe_notify));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);
                findSetting.setVisibility(View.GONE);
                break;
        }

    }

    private void setSecurityAPPTips() {
        // A length above 1 is the test for at least one installed app. An empty result from
        // getSecurityAPP takes the branch with the default texts.
        if (securityApps != null && securityApps.length() > 1) {
            StringBuilder tips = null;
            // Only steps 0 and 2 build a tip. For other steps tips stays null, and otherWaysDes
            // keeps whatever text the layout gave it.
            if (position == 0) {
                tips = new StringBuilder(tip1 + securityApps + String.format(tip2, AppLabelUtil.getAppLabel(getActivity())));
            } else if (position == 2) {
                tips = new StringBuilder(tip1 + securityApps + String.format(tip3, AppLabelUtil.getAppLabel(getActivity())));
            }
            if (tips != null) {
                otherWaysDes.setText(tips.toString());
            }
        } else {
            if (position == 0) {
                otherWaysDes.setText(getString(R.string.default_security_autostart_tips));
            } else if (position == 2) {
                otherWaysDes.setText(getString(R.string.default_security_whitlist_tips));
            }
        }
    }

    // Joins the display names of the installed security apps with "、"
    private String getSecurityAPP() {
        // Example: if only the second and fourth packages are installed, the loop skips i = 0. It
        // appends the second name with no separator because securityList is still empty, and adds
        // it to the list. It then appends the fourth name with a leading separator, which gives
        // two names joined by one separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SECURITY_APPS.length; i++) {
            if (PhoneShowAPIImpl.isPkgInstalled(SECURITY_APPS[i])) {
                // The first package gets no separator check, since no name can come before it in
                // the loop.
                if (i == 0) {
                    sb.append("360卫士");
                    securityList.add("360卫士");
                } else if (i == 1) {
                    if (securityList.size() != 0) {
                        sb.append("、手机管家");
                    } else {
                        sb.append("手机管家");
                    }
                    securityList.add("手机管家");
                } else if (i == 2) {
                    if (securityList.size() != 0) {
                        sb.append("、百度卫士");
                    } else {
                        sb.append("百度卫士");
                    }
                    securityList.add("百度卫士");
                } else if (i == 3) {
                    if (securityList.size() != 0) {
                        sb.append("、金山手机卫士");
                    } else {
                        sb.append("金山手机卫士");
                    }
                    securityList.add("金山手机卫士");
                }
            }
        }
        return sb.toString();
    }


    private String getCurrentPageName() {
        return (position == 0) ? "自启动权限" : (position == 1) ? "悬浮框权限" : (position == 2) ?
                "白名单权限" : (position == 3) ? "联系人权限" : (position == 4) ? "通知栏权限" : "";
    }

    private void showImageAndDes(int position) {
        // Each step sets both the shown image and the failure image to the same drawable, so a
        // failed load still shows the step's picture.
        GenericDraweeHierarchy hierarchy = permissionImage.getHierarchy();
        if (position == 0) {
            permissionImage.setImageResource(R.drawable.phoneshow_ziqidong);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.phoneshow_ziqidong));
        } else if (position == 1) {
            permissionImage.setImageResource(R.drawable.phoneshow_xuanfukuang);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.phoneshow_xuanfukuang));
        } else if (position == 2) {
            permissionImage.setImageResource(R.drawable.phoneshow_baimingdan);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.phoneshow_baimingdan));
        } else if (position == 3) {
            permissionImage.setImageResource(R.drawable.phoneshow_lianxiren);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.phoneshow_lianxiren));
        } else if (position == 4) {
            permissionImage.setImageResource(R.drawable.phoneshow_tongzhilan);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.phoneshow_tongzhilan));
        }
        // The try covers the lookups into mPermissionInfo.help. If the list is shorter than
        // position + 1, the lookup throws, the exception is printed, and permissionway keeps
        // whatever text it had before.
        try {
            if (mPermissionInfo != null && mPermissionInfo.help != null) {
                // Server help content is used only when it has more than one character; null or
                // shorter content falls back to remindStrings.
                if (mPermissionInfo.help.get(position).content != null && mPermissionInfo.help.get(position).content.length() > 1) {
                    permissionway.setText(mPermissionInfo.help.get(position).content);
                } else {
                    if (position == 4) {
                        String tittle = String.format(getString(remindStrings[position]), AppLabelUtil.getAppLabel(getActivity()));
                        permissionway.setText(tittle);
                    } else {
                        permissionway.setText(getString(remindStrings[position]));
                    }
                }
            } else {
                // Without server info the same fallback applies; the resource for step 4 needs the
                // app label as its format argument.
                if (position == 4) {
                    String tittle = String.format(getString(remindStrings[position]), AppLabelUtil.getAppLabel(getActivity()));
                    permissionway.setText(tittle);
                } else {
                    permissionway.setText(getString(remindStrings[position]));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Steps 0 to 3 each map to an anchor of the system-settings help page. The three title
        // arguments passed along with it are the same fixed text.
        if (viewId == R.id.findsetting) {
            String index = null;
            if (position == 0) {
                index = "#set_startup";
            } else if (position == 1) {
                index = "#set_float";
            } else if (position == 2) {
                index = "#set_whitelist";
            } else if (position == 3) {
                index = "#set_contact";
            }
            PhoneShowCordovaActivity.startActivity(getActivity(), SYSTEM_BASE_URL + index, "手机系统设置来电秀", "手机系统设置来电秀", "手机系统设置来电秀");
        } else if (viewId == R.id.otherSettings) {
            PhoneShowCordovaActivity.startActivity(getActivity(), SAFE_APP_SETTING, "安全软件设置来电秀", "手机系统设置来电秀", "手机系统设置来电秀");
        } else if (viewId == R.id.btn_set) {
            // The host is told first, so it learns of the click even when the step's action then
            // fails or only shows a toast.
            if (mListener != null) {
                mListener.onClickSet(position);
            }
            switch (position) {
                case 0:
                    doPermissionAutoStart();
                    break;
                case 1:
                    doPermissionFloatWindow();
                    break;
                case 2:
                    doPermissionWhitelist();
                    break;
                case 3:
                    doPermissionContact();
                    break;
                case 4:
                    // Starting the settings screen throws when no activity handles the action; the
                    // exception is swallowed, and the user sees nothing.
                    try {
                        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }


    private void doPermissionAutoStart() {
        openPermissionAutoStart();
        // The preference is set to true after the attempt, whatever the opener returned and even
        // when the opener was null.
        AppPreferences.instance(getActivity()).putBoolean("is_permission_auto_start_ok", true);
    }

    /**
     * Success means the opener reported that it launched a settings screen; a tip window then
     * follows if this phone type has a tip. Failure, or a null opener, falls back to a long toast
     * asking the user to follow the steps on the page.
     */
    private void openPermissionAutoStart() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openAutoStartPermissionActivity(getActivity());
            String tip = getPermissionOpenAutoStartTipByPhoneType(phoneType);
            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("请按下面的步骤进行设置！");
            }
        } else {
            ToastMaker.showLongToast("请按下面的步骤进行设置！");
        }
    }


    private void doPermissionFloatWindow() {
        openPermissionFloatWindow();

    }

    private void openPermissionFloatWindow() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openFloatWindowPermissionActivity(getActivity());
            String tip = getPermissionOpenFloatWindowTipByPhoneType(phoneType);
            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("请按下面的步骤进行设置！");
            }
        } else {
            ToastMaker.showLongToast("请按下面的步骤进行设置！");
        }
    }


    private void doPermissionContact() {
        // The runtime contacts request is issued first, and the opener flow below then runs
        // whatever the outcome of that request.
        PermissionChecker.requestContactsPermission(getActivity());
        openPermissionContact();

    }

    private void openPermissionContact() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openContactPermissonActivity(getActivity());
            String tip = getPermissionOpenContactTipByPhoneType(phoneType);
            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("请按下面的步骤进行设置！");
            }
        } else {
            ToastMaker.showLongToast("请按下面的步骤进行设置！");
        }
    }

    private void doPermissionWhitelist() {
        openPermissionWhiteNameList();
    }

    /**
     * Unlike the other opener steps, success here shows no tip window; only failure or a null
     * opener produces the toast.
     */
    private void openPermissionWhiteNameList() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openWhiteNameListPermissionActivity(getActivity());
            if (!result) {
                ToastMaker.showLongToast("请按下面的步骤进行设置！");
            }
        } else {
            ToastMaker.showLongToast("请按下面的步骤进行设置！");
        }

    }

    /**
     * Phone types without a case leave tip null. The caller's TextUtils.isEmpty treats null as
     * empty, so no window is shown for them. Some resources take the fixed app wording as a format
     * argument and others take no argument.
     */
    private String getPermissionOpenAutoStartTipByPhoneType(PhoneType phoneType) {

        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_chuizi, "本应用");
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_xiaomi, "本应用");
                break;

            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_huawei, "本应用");
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_oppo);
                break;

            case PHONE_TYPE_SUMSUNG:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_sumsung);
                break;

            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_meizu, "本应用");
                break;

            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_lenovo);
                break;

            case PHONE_TYPE_GIONEE:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_select_permission_gionee);
                break;

            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_auto_start_letv);
                break;
        }

        return tip;
    }


    /**
     * Same mapping for the floating-window step. One type that the auto-start switch handles has
     * no case here, so that type gets no window for this step.
     */
    private String getPermissionOpenFloatWindowTipByPhoneType(PhoneType phoneType) {

        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_chuizi, "本应用");
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_xiaomi);
                break;

            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_huawei, "本应用");
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_oppo);
                break;

            case PHONE_TYPE_SUMSUNG:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_sumsung);
                break;

            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_meizu, "本应用");
                break;

            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_lenovo);
                break;

            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_float_window_letv);
                break;
        }

        return tip;

    }

    /**
     * Same shape as the floating-window mapping but with the contact-step resources; types that
     * match no case return null.
     */
    private String getPermissionOpenContactTipByPhoneType(PhoneType phoneType) {

        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_chuizi, "本应用");
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_xiaomi);
                break;

            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_huawei, "本应用");
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_oppo);
                break;

            case PHONE_TYPE_SUMSUNG:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_sumsung);
                break;

            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_meizu, "本应用");
                break;

            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_lenovo);
                break;

            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.phoneshow_permission_window_tip_contact_letv);
                break;
        }

        return tip;
    }

    /**
     * Builds the tip view and hands it to AlertWindowHelper.show with the application context. The
     * button's listener later calls AlertWindowHelper.dismiss with the activity.
     */
    private void showPermissionTipWindow(String tip) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.phoneshow_permission_tip_layout, null);
        TextView contentTxv = (TextView) contentView.findViewById(R.id.contentTxv);
        contentTxv.setText(tip);
        Button btn = (Button) contentView.findViewById(R.id.knowBtn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getActivity() is read when the button is pressed, not when the window is built,
                // so it returns the fragment's activity at that moment.
                AlertWindowHelper.dismiss(getActivity());
            }
        });

        AlertWindowHelper.show(getActivity().getApplicationContext(), contentView);
    }

}
