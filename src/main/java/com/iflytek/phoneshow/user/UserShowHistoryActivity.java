/*
 * Builds a tabbed screen backed by a ViewPager. Two tab headers mark the selected page by showing
 * its underline and switching text colors. getContentView inflates the layout and creates the
 * paged-list fragment with its arguments: a request params object, a request code and the
 * location. It then opens on the tab given by the intent's index extra. Header clicks and page
 * swipes both run the same highlight logic. Activity results carrying the purchase request code
 * are handed on to that fragment.
 */
package com.iflytek.phoneshow.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.PhoneShowBaseTitleActivity;
import com.iflytek.phoneshow.module.user.q_buylist;
import com.iflytek.phresanduser.R;

import java.util.ArrayList;

public class UserShowHistoryActivity extends PhoneShowBaseTitleActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra holding the starting page. getContentView reads it with default 0, which is
     * PAYED.
     */
    private static final String KEY_INDEX = "index";
    /**
     * Passed to the fragment in its arguments under "req.code". onActivityResult forwards only
     * results that carry this code.
     */
    private static final int BUY_REQUEST_CODE = 123;
    /**
     * PAYED and DIY serve both as ViewPager positions and as the cases of the header-highlight
     * switches.
     */
    public static final int PAYED = 0;//已支付
    public static final int DIY = 1;//个人创建
    public static final int USER_DIY_REQUEST_CODE = 456;


    private View mTab1;
    private View mTab1Line;
    private TextView mTab1Tv;

    private View mTab2;
    private View mTab2Line;
    private TextView mTab2Tv;
    private ViewPager mViewaPager;

    private UserPayedFragment userPayedFragment;

    FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * index picks the starting tab. loc travels under the "Key_loc" extra.
     */
    public static void start(Context context, int index, String loc) {
        Intent intent = new Intent(context, UserShowHistoryActivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra("Key_loc", loc);
        context.startActivity(intent);
    }

    @Override
    protected String getActivtyTitle() {
        return "我的";
    }

    @Override
    protected boolean isRightVisible() {
        return false;
    }

    @Override
    protected String getCurLoc() {
        return "2005";
    }


    @Override
    protected View getContentView() {
        // mLocN and mLoc are fields of the base title activity.
        mLocN = "用户资源历史";
        View view = LayoutInflater.from(this).inflate(R.layout.psres_show_history_actitiy, null);
        mTab1 = view.findViewById(R.id.tab1);
        mTab1Tv = (TextView) view.findViewById(R.id.tab1_tv);
        mTab1Line = view.findViewById(R.id.tab1_line);

        mTab2 = view.findViewById(R.id.tab2);
        mTab2Tv = (TextView) view.findViewById(R.id.tab2_tv);
        mTab2Line = view.findViewById(R.id.tab2_line);
        // Both the header container and its text view are registered, so a tap on either one is
        // matched in onClick.
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab1Tv.setOnClickListener(this);
        mTab2Tv.setOnClickListener(this);

        mViewaPager = (ViewPager) view.findViewById(R.id.viewpager);
        userPayedFragment = new UserPayedFragment();
        mFragments.add(userPayedFragment);

        // 只添加购买列表Fragment
        Bundle bundle = new Bundle();
        // The arguments are attached before the adapter hands the fragment to the FragmentManager.
        bundle.putSerializable("key_req_params", new q_buylist());
        bundle.putInt("req.code", BUY_REQUEST_CODE);
        bundle.putString("Key_loc", mLoc);
        mFragments.get(0).setArguments(bundle);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }

            @Override
            public int getCount() {
                return 2;// 固定两页
            }
        };
        mViewaPager.setAdapter(mAdapter);
        mViewaPager.addOnPageChangeListener(this);
        // Any index other than PAYED or DIY skips both highlight cases, but is still passed to
        // setCurrentItem.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        switch (index) {
            case PAYED:
                mTab1Line.setVisibility(View.VISIBLE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
                mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
                break;
            case DIY:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.VISIBLE);
                mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
                break;
        }
        // The highlight is set explicitly above, because selecting the page that is already
        // current, such as index 0 at start, may not fire onPageSelected.
        mViewaPager.setCurrentItem(index);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own title-bar clicks first, and then the tab headers are
        // checked.
        super.onClick(v);
        if (v == mTab1 || v == mTab1Tv) {
            // The header is updated directly as well as through onPageSelected, which fires only
            // when the page actually changes.
            mViewaPager.setCurrentItem(PAYED);
            mTab1Line.setVisibility(View.VISIBLE);
            mTab2Line.setVisibility(View.GONE);
            mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
            mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
        } else if (v == mTab2 || v == mTab2Tv) {
            mViewaPager.setCurrentItem(DIY);
            mTab1Line.setVisibility(View.GONE);
            mTab2Line.setVisibility(View.VISIBLE);
            mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
            mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
        }
    }

    @Override
    protected void onClickRightBtn() {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Swipes arrive here, which keeps the header highlight matched to the visible page.
        switch (index) {
            case PAYED:
                mTab1Line.setVisibility(View.VISIBLE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
                mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
                break;
            case DIY:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.VISIBLE);
                mTab1Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(R.color.psres_history_tab_sel));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // userPayedFragment is null until getContentView has run, and the check guards that.
        if (requestCode == BUY_REQUEST_CODE && userPayedFragment != null) {
            userPayedFragment.onBuyDetailResult(resultCode, data);
        }
    }
}
