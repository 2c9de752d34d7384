/*
 * Walks the user through a paged guide for turning on phone permissions, using per-device info and
 * a vendor-specific opener. onCreate inflates the layout, findViewById wires the views, then
 * onInitViews loads a PermissionInfo from a gzip JSON file and initUI builds the pages and dots;
 * that order matters because initUI reads mPermissionInfo and the views. Step pages call back
 * through OnStepClickListener to move the ViewPager, and onPageSelected swaps the dots for the
 * complete button on the last page. Leaving before the last page goes through a confirmation
 * dialog.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.PhoneType;
import com.iflytek.common.util.PhoneTypeUtil;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.fragments.PermissionEndFragment;
import com.iflytek.phoneshow.fragments.PermissionFragment;
import com.iflytek.phoneshow.permission.ChuiZiPermissionOpen;
import com.iflytek.phoneshow.permission.CoolpadPermissionOpen;
import com.iflytek.phoneshow.permission.GioNEEPermissionOpen;
import com.iflytek.phoneshow.permission.HuaWeiPermissionOpen;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.permission.LenovoPermissionOpen;
import com.iflytek.phoneshow.permission.LetvPermissionOpen;
import com.iflytek.phoneshow.permission.MeiZuPermissionOpen;
import com.iflytek.phoneshow.permission.OppoPermissionOpen;
import com.iflytek.phoneshow.permission.SumsungPermissionOpen;
import com.iflytek.phoneshow.permission.VivoPermissionOpen;
import com.iflytek.phoneshow.permission.XiaoMiPermissionOpen;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phresanduser.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as page-change, click and step listener for itself, so all navigation goes through
 * myViewPager and PAGER_COUNT.
 */
public class PermissionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PermissionFragment.OnStepClickListener {

    private ViewPager myViewPager;
    private View backBtn;
    /**
     * Pages in ViewPager order: the last slot is the end page and every earlier slot a
     * PermissionFragment.
     */
    private Fragment[] fragments;
    /**
     * One indicator per page, indexed like fragments; the spacer views between them are not kept.
     */
    private View[] dots;
    /**
     * The caller's tag_loc extra with a fixed suffix appended; a missing extra yields the text
     * null followed by the suffix.
     */
    private String mLoc;

    private PermissionInfo mPermissionInfo;
    private TextView mCompleteBtn;
    private LinearLayout mPageDotsGroup;

    /**
     * Base page count; initUI adds one page on API 18 and above and one for the end page, so it
     * ends up 5 or 6, and every last-page check relies on it being final by then.
     */
    private int PAGER_COUNT = 4;

    /**
     * logLoc travels as the tag_loc extra that findViewById reads.
     */
    public static void startActivity(Context context, String logLoc) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("tag_loc", logLoc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView; a later call would throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneshow_activity_permission_vertival);
        findViewById();
        onInitViews();
    }

    protected void findViewById() {
        myViewPager = (ViewPager) findViewById(R.id.myViewPager);
        myViewPager.addOnPageChangeListener(this);
        backBtn = findViewById(R.id.backBtn);
        mPageDotsGroup = (LinearLayout) findViewById(R.id.page_dots);
        mCompleteBtn = (TextView) findViewById(R.id.complete);
        mCompleteBtn.setOnClickListener(this);
        mCompleteBtn.setVisibility(View.GONE);
        // The result is set to OK up front, so the caller gets RESULT_OK with its own intent
        // however the activity closes.
        setResult(RESULT_OK, getIntent());

        mLoc = getIntent().getStringExtra("tag_loc") + "|来电秀不显示";
    }

    protected void onInitViews() {
        // May be null when the file is missing, unreadable or has no matching entry; the pages
        // receive it as is.
        mPermissionInfo = getPhonePermissionInfo();
        initUI();
    }

    @Override
    public void onBackPressed() {
        // Every page but the last asks first: with 6 pages, positions 0 to 4 show the dialog and
        // position 5 goes back at once.
        if (myViewPager.getCurrentItem() < PAGER_COUNT - 1) {
            CustomAskDialog customAskDialog = new CustomAskDialog(this, "确定不开启手机权限", "来电秀可能不显示", "不开启", "现在开启", false);
            // onClickOk closes the activity; onClickCancel leaves the guide open on the same page.
            customAskDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onClickCancel() {
                }
            });
            customAskDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            // Same rule as onBackPressed: before the last page the header back button asks, on the
            // last page it closes directly.
            if (myViewPager.getCurrentItem() < PAGER_COUNT - 1) {
                CustomAskDialog customAskDialog = new CustomAskDialog(this, "确定不开启手机权限", "来电秀可能不显示", "不开启", "现在开启", false);
                customAskDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        finish();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                customAskDialog.show();
            } else {
                finish();
            }
        } else if (id == R.id.complete) {
            // The complete button is only visible on the last page, as set in onPageSelected.
            finish();
        }
    }

    private void initUI() {
        backBtn.setOnClickListener(this);

        IPermissionOpen permissionOpen;

        PhoneType phoneType = PhoneTypeUtil.getPhoneType();
        // Null when the detected type has no case in getPermissionOpenByPhoneType; the pages get
        // it unchanged.
        permissionOpen = getPermissionOpenByPhoneType(phoneType);

        // API 18 and above get one extra step page.
        if (Build.VERSION.SDK_INT >= 18) {
            PAGER_COUNT += 1;
        }
        // One more slot for the closing PermissionEndFragment.
        PAGER_COUNT += 1;
        fragments = new Fragment[PAGER_COUNT];

        // Each step page gets its index as step number plus the shared info, opener and this
        // activity as listener.
        for (int i = 0; i < PAGER_COUNT - 1; i++) {
            fragments[i] = new PermissionFragment();
            ((PermissionFragment) fragments[i]).setData(i, i == PAGER_COUNT - 1, mPermissionInfo, permissionOpen, this);
        }
        fragments[PAGER_COUNT - 1] = new PermissionEndFragment();

        // The adapter wraps this array, so the page count stays fixed from here on.
        myViewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
        myViewPager.setCurrentItem(0);

        dots = new View[fragments.length];
        // Dots are 6 dp square, converted to pixels for the screen density.
        int dotWidth = DensityUtil.dip2px(6f, this);
        for (int i = 0; i < PAGER_COUNT; i++) {
            View dotView = new View(this);
            // A blank view of the same size after each dot spaces the dots apart.
            View rightView = new View(this);
            dotView.setBackgroundResource(R.drawable.phoneshow_dot_bg);
            ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(dotWidth, dotWidth);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(dotWidth, dotWidth);
            dotView.setLayoutParams(params1);
            rightView.setLayoutParams(params2);
            // Enabled marks the current page; all start disabled and page 0 is enabled by hand
            // below to match the starting page.
            dotView.setEnabled(false);
            mPageDotsGroup.addView(dotView);
            mPageDotsGroup.addView(rightView);
            dots[i] = dotView;
        }
        dots[0].setEnabled(true);
    }

    /**
     * A page the system restores after rotation or a process restart gets its opener and
     * listener again; its step comes back from its arguments.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only step pages need an opener and listener; a restored end page is left as is.
        if (fragment instanceof PermissionFragment) {
            ((PermissionFragment) fragment).setOpener(getPermissionOpenByPhoneType(PhoneTypeUtil.getPhoneType()), this);
        }
    }

    /**
     * Maps each handled vendor type to a new opener instance on every call; any type without a
     * case yields null.
     */
    private IPermissionOpen getPermissionOpenByPhoneType(PhoneType phoneType) {
        IPermissionOpen permissionOpen = null;
        switch (phoneType) {
            case PHONE_TYPE_HUAWEI:
                permissionOpen = new HuaWeiPermissionOpen();
                break;
            case PHONE_TYPE_SUMSUNG:
                permissionOpen = new SumsungPermissionOpen();
                break;
            case PHONE_TYPE_MEIZU:
                permissionOpen = new MeiZuPermissionOpen();
                break;
            case PHONE_TYPE_XIAOMI:
                permissionOpen = new XiaoMiPermissionOpen();
                break;
            case PHONE_TYPE_CHUIZI:
                permissionOpen = new ChuiZiPermissionOpen();
                break;
            case PHONE_TYPE_COOLPAD:
                permissionOpen = new CoolpadPermissionOpen();
                break;
            case PHONE_TYPE_OPPO:
                permissionOpen = new OppoPermissionOpen();
                break;
            case PHONE_TYPE_VIVO:
                permissionOpen = new VivoPermissionOpen();
                break;
            case PHONE_TYPE_LENOVO:
                permissionOpen = new LenovoPermissionOpen();
                break;
            case PHONE_TYPE_LETV:
                permissionOpen = new LetvPermissionOpen();
                break;
            case PHONE_TYPE_GIONEE:
                permissionOpen = new GioNEEPermissionOpen();
                break;
        }
        return permissionOpen;
    }

    /**
     * Reads phone.txt from the phone-info directory, gunzips it and parses a JSON array of
     * PermissionInfo, then picks an entry by case-insensitive matching of Build fields against
     * phonemodel. An IOException or parse failure is printed and leads to null.
     */
    private PermissionInfo getPhonePermissionInfo() {
        String rom = Build.BRAND;
        String rom1 = Build.USER;
        String rom2 = Build.HOST;
        String rom3 = Build.PRODUCT;
        String rom6 = Build.MODEL;

        String mResult = null;
        try {
            ByteArrayOutputStream stream = FileUtils.file2Stream(new File(FileConstant.getPhoneInfo() + File.separator + "phone.txt"));
            ByteArrayOutputStream teStream = GzipUtils.decompress(stream);
            mResult = new String(teStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mResult != null) {
            List<PermissionInfo> mPermissionList = null;
            try {
                mPermissionList = JSON.parseArray(mResult, PermissionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mPermissionList != null) {
                // First look for an entry matching brand or user together with the model
                for (PermissionInfo item : mPermissionList) {
                    // Example: with brand abc and model x1, an entry abc x1 wins here even if abc
                    // y2 comes earlier in the list.
                    if (item.phonemodel != null
                            && (item.phonemodel.toLowerCase().contains(rom.toLowerCase()) || item.phonemodel.toLowerCase().contains(rom1.toLowerCase()))) {
                        if (item.phonemodel.toLowerCase().contains(rom6.toLowerCase())) {
                            return item;
                        }
                    }
                }

                // Fallback: the first entry naming the brand or user at all, whatever the model;
                // abc y2 is chosen when no entry contains x1.
                for (PermissionInfo item : mPermissionList) {
                    if (item.phonemodel != null
                            && (item.phonemodel.toLowerCase().contains(rom.toLowerCase()) ||
                            item.phonemodel.toLowerCase().contains(rom1.toLowerCase()))) {
                        return item;
                    }
                }
            }
        }
        // No readable list, or no entry mentions the brand or user.
        return null;
    }

    @Override
    public void onPrev() {
        int current = myViewPager.getCurrentItem();
        // Already on the first page, previous does nothing.
        if (current > 0) {
            myViewPager.setCurrentItem(current - 1);
        }
    }

    @Override
    public void onNext() {
        int current = myViewPager.getCurrentItem();
        // Bounded by the adapter count, so next on the last page does nothing.
        if (current < myViewPager.getAdapter().getCount() - 1) {
            myViewPager.setCurrentItem(current + 1);
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onClickSet(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The last page shows the complete button instead of the dots; on any other page exactly
        // the dot at position is enabled.
        if (position == PAGER_COUNT - 1) {
            mCompleteBtn.setVisibility(View.VISIBLE);
            mPageDotsGroup.setVisibility(View.GONE);
        } else {
            mCompleteBtn.setVisibility(View.GONE);
            mPageDotsGroup.setVisibility(View.VISIBLE);
            if (position < dots.length) {
                dots[position].setEnabled(true);
            }
            for (int i = 0; i < dots.length; i++) {
                if (i != position) {
                    dots[i].setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
