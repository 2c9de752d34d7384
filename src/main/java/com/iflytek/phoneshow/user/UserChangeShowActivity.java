/*
 * Shows a ViewPager of two UserPayedFragment pages, each set up by its arguments. Page 0 gets a
 * column request built from a cached home resource, and page 1 gets a purchase-list request and
 * the buy request code. start packs the title, set type and start index into the Intent, forcing
 * index 0 when the user is not logged in. onCreate reads the title and type before the base setup.
 * Tab clicks and page selections keep the two tab underlines and colors in step, and
 * onActivityResult passes buy results to the page-1 fragment.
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

import com.iflytek.common.executor.ExecutorCache;
import com.iflytek.phoneshow.PhoneShowBaseTitleActivity;
import com.iflytek.phoneshow.module.res.model.SmartCallColInfo;
import com.iflytek.phoneshow.module.res.model.q_col_sclist;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.q_buylist;
import com.iflytek.phresanduser.R2;

import java.util.ArrayList;

public class UserChangeShowActivity extends PhoneShowBaseTitleActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * Page indices. The pager holds only two fragments, so REC and PAYED name real pages; the DIY
     * case only hides both tab underlines.
     */
    public static final int DIY = 2;
    public static final int PAYED = 1;
    public static final int REC = 0;

    /**
     * Passed to page 1 under "req.code" and matched in onActivityResult to route the buy result.
     */
    private static final int BUY_REQUEST_CODE = 101;

    private static final String KEY_INDEX = "index";

    private static final String KEY_SET_TYPE = "key_set_type";

    private static final String KEY_TITLE = "title";

    /**
     * Set types read into mType; getCurLoc maps TYPE_NET to "2004" and any other value to "2003".
     */
    public static final int TYPE_LOCAL = 2;

    public static final int TYPE_NET = 1;

    /**
     * A logged-out user always starts on page 0. For example, start(cxt, PAYED, t, TYPE_NET)
     * without login opens the first page.
     */
    public static void start(Context cxt, int index, String title, int setType) {
        Intent intent = new Intent(cxt, UserChangeShowActivity.class);
        intent.putExtra(KEY_SET_TYPE, setType);
        if (UserManager.getInstance(cxt).isLogin()) {
            intent.putExtra(KEY_INDEX, index);
        } else {
            intent.putExtra(KEY_INDEX, 0);
        }
        intent.putExtra(KEY_TITLE, title);
        cxt.startActivity(intent);
    }

    FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private String mTitleStr;
    private View mTab1;

    private View mTab1Line;

    private TextView mTab1Tv;
    private View mTab2;
    private View mTab2Line;
    private TextView mTab2Tv;

    private int mType = TYPE_NET;
    private ViewPager mViewaPager;

    private UserPayedFragment userPayedFragment;

    @Override
    protected String getActivtyTitle() {
        return mTitleStr;
    }

    @Override
    protected View getContentView() {
        Intent intent = getIntent();

        View v = LayoutInflater.from(this).inflate(
                R2.Layout.psres_change_showactitiy, null);

        mTab1 = v.findViewById(R2.Id.tab1);
        mTab1Tv = (TextView) v.findViewById(R2.Id.tab1_tv);
        mTab1Line = v.findViewById(R2.Id.tab1_line);

        mTab2 = v.findViewById(R2.Id.tab2);
        mTab2Tv = (TextView) v.findViewById(R2.Id.tab2_tv);
        mTab2Line = v.findViewById(R2.Id.tab2_line);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab1Tv.setOnClickListener(this);
        mTab2Tv.setOnClickListener(this);

        mViewaPager = (ViewPager) v.findViewById(R2.Id.viewpager);
        // A limit of 3 is larger than the two pages, so both fragments stay attached while the
        // user swipes.
        mViewaPager.setOffscreenPageLimit(3);

        // The page-0 fragment is kept only in the list; the page-1 one is also kept in
        // userPayedFragment.
        mFragments.add(new UserPayedFragment());
        userPayedFragment = new UserPayedFragment();
        mFragments.add(userPayedFragment);

        // The cached resource may be missing. In that case req.id is null and the bundle carries a
        // null "key_from_col".
        SmartCallColInfo info = (SmartCallColInfo) ExecutorCache.getInstance().get(
                "key_home_first_res");
        Bundle bundle = new Bundle();
        q_col_sclist req = new q_col_sclist();
        req.id = info != null ? info.id : null;

        bundle.putSerializable("key_from_col", info);
        bundle.putSerializable("key_req_params", req);
        bundle.putInt("key_res_type", 1);
        bundle.putString("Key_loc", mLoc);
        mFragments.get(0).setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("key_req_params", new q_buylist());
        bundle1.putInt("req.code", BUY_REQUEST_CODE);
        bundle1.putInt("key_res_type", 0);
        bundle1.putString("Key_loc", mLoc);
        mFragments.get(1).setArguments(bundle1);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewaPager.setAdapter(mAdapter);
        mViewaPager.addOnPageChangeListener(this);

        // Defaults to 1 (PAYED) only if the extra is absent. start always supplies it, 0 when
        // logged out.
        int index = intent.getIntExtra(KEY_INDEX, 1);
        mViewaPager.setCurrentItem(index);

        // Sets the first tab state directly, using the same mapping as onPageSelected.
        switch (index) {
            case REC:
                mTab1Line.setVisibility(View.VISIBLE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_sel));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                break;
            case PAYED:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.VISIBLE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_sel));
                break;
            case DIY:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                break;
        }

        return v;
    }

    @Override
    protected String getCurLoc() {
        return mType == TYPE_NET ? "2004" : "2003";
    }

    @Override
    protected boolean isRightVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTab1 || v == mTab1Tv) {
            mViewaPager.setCurrentItem(REC);
        } else if (v == mTab2 || v == mTab2Tv) {
            mViewaPager.setCurrentItem(PAYED);
        }
    }

    /**
     * The title and type are read before super.onCreate, so getActivtyTitle and getCurLoc already
     * return them if the base class calls them during its setup. The title is applied to mTitleTv
     * afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mTitleStr = intent.getStringExtra(KEY_TITLE);
        mType = intent.getIntExtra(KEY_SET_TYPE, TYPE_NET);
        super.onCreate(savedInstanceState);
        mTitleTv.setText(mTitleStr);
    }

    @Override
    protected void onClickRightBtn() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        switch (index) {
            case REC:
                mTab1Line.setVisibility(View.VISIBLE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_sel));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                break;
            case PAYED:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.VISIBLE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_sel));
                break;
            case DIY:
                mTab1Line.setVisibility(View.GONE);
                mTab2Line.setVisibility(View.GONE);
                mTab1Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                mTab2Tv.setTextColor(getResources().getColor(
                        R2.Color.psres_history_tab_nor));
                break;
        }
    }

    /**
     * Between startUpdate and finishUpdate, instantiateItem returns the fragment the
     * FragmentManager already holds for page PAYED, or else the one from getItem. That fragment
     * may be a recreated instance rather than the original field, so the field is refreshed from
     * it before forwarding the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BUY_REQUEST_CODE:
                mAdapter.startUpdate(mViewaPager);
                userPayedFragment = (UserPayedFragment) mAdapter.instantiateItem(mViewaPager, PAYED);
                mAdapter.finishUpdate(mViewaPager);
                if (userPayedFragment != null) {
                    userPayedFragment.onBuyDetailResult(resultCode, data);
                }
                break;
        }
    }
}
