/*
 * Home tab page that loads a list of columns through a title presenter and builds one titled page
 * per column in a ViewPager with a scrolling indicator. An empty or failed load falls back to a
 * retry layout instead. Results come back through loadTittle, and together with beforLoad it
 * drives the loading view, the lazily inflated empty layout and the tabs. Separately, a tip bar
 * shows update counts from UpdataManager when the view is created, and again whenever a matching
 * broadcast arrives, then hides itself after a delay.
 */
package com.iflytek.phoneshow.fragments;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.iflytek.common.executor.ExecutorCache;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.DisplayUtil;
import com.iflytek.common.util.NetworkUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.libframework.templates.tab.viewpager.ViewPagerItemFragment;
import com.iflytek.phoneshow.BizBaseFragment;
import com.iflytek.phoneshow.activity.ContactsActivity;
import com.iflytek.phoneshow.activity.UserCenterActivity;
import com.iflytek.phoneshow.adapter.HomeTabResAdapter;
import com.iflytek.phoneshow.module.res.model.QColsResult;
import com.iflytek.phoneshow.module.res.model.SmartCallColInfo;
import com.iflytek.phoneshow.module.update.UpdateConstats;
import com.iflytek.phoneshow.upload.UpdataManager;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.DrawableScrollBar;
import com.iflytek.views.IndicatorViewPager;
import com.iflytek.views.ScrollBar;
import com.iflytek.views.ScrollIndicatorView;

import java.util.List;
import java.util.UUID;

/**
 * 广场=主页
 */
public class SquareFragmet extends ViewPagerItemFragment implements View.OnClickListener, IThemeTittle {
    private View loadingView;
    private ViewStub mStub;
    /**
     * Null until initStub first inflates mStub; after that it holds the inflated layout, and the
     * stub is not inflated again.
     */
    private View mEmptyLayout;
    private TextView tipView;
    private View tipLayout;
    private View mUserCenter;
    private ViewPager myViewPager;
    private TextView mEmptyBtn;
    private TextView mEmptyTip;
    /**
     * These two parallel arrays hold one entry per column and are rebuilt by setTitles on each
     * load that returns columns; titles stays null until then, which selectTitle checks.
     */
    private BizBaseFragment[] pages;
    private View[] titles;

    Handler mHandler = new Handler();
    /**
     * This flag lives on the fragment, not the view, so a recreated view does not show the tip
     * again unless a broadcast has cleared the flag.
     */
    private boolean isTipsShown;
    private ScrollIndicatorView scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    /*** tab title*/
    private TextView titleTv;
    private View indicatorLayout;
    private View tittleMarView;
    private ThemeTittlePresenter tittlePresenter;

    /**
     * How long the tip bar stays visible, in milliseconds (30 seconds).
     */
    private static final int KEEP_TIP_TIME = 30000;
    /**
     * Chooses between growing the tip bar with an animation and setting its height at once.
     */
    private static boolean USE_ANIM = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mLoc is passed to each ThemeResFragment created in setTitles; these fields come from the
        // base fragment.
        mLoc = "1002";
        mLocN = "广场";
        mVisible = true;
        Log.e("tag", UUID.randomUUID().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R2.Layout.phoneshow_square_fragment, null);
        mUserCenter = ret.findViewById(R2.Id.user_center);
        mUserCenter.setOnClickListener(this);
        myViewPager = (ViewPager) ret.findViewById(R2.Id.restab_viewPager);
        scrollIndicatorView = (ScrollIndicatorView) ret.findViewById(R2.Id.restab_indicator);

        loadingView = ret.findViewById(R2.Id.loadingView);

        tipView = (TextView) ret.findViewById(R2.Id.tip);
        tipLayout = ret.findViewById(R2.Id.tip_layout);

        mStub = (ViewStub) ret.findViewById(R2.Id.empty_stub);

        titleTv = (TextView) ret.findViewById(R2.Id.title);
        indicatorLayout = ret.findViewById(R2.Id.indicator_layout);

        // Skips the tip when it was already shown for this fragment instance, for example when the
        // view is rebuilt after a tab switch.
        if (!isTipsShown) {
            initTips(UpdataManager.getInstance(getActivity()).getNewUserNum(), UpdataManager.getInstance(getActivity()).getUpdataUserNum(), UpdataManager.getInstance(getActivity()).getUpdataSucNum());
        }

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        // The receiver is registered with the activity here and unregistered in onDestroy, which
        // also nulls the field so a repeat unregister is skipped.
        registerReceiver();
    }

    /**
     * Shows the empty layout, inflating the stub only on first use and binding mEmptyTip and
     * mEmptyBtn at that moment. Callers must call this before touching those two fields, which are
     * null until then. It also hides the loading view if it is showing.
     */
    private void initStub() {
        if (mEmptyLayout == null) {
            mEmptyLayout = mStub.inflate();
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyBtn = (TextView) mEmptyLayout.findViewById(R2.Id.go_home);
            mEmptyTip = (TextView) mEmptyLayout.findViewById(R2.Id.empty_tip);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty layout if it has been inflated and is visible; before the first inflation it
     * does nothing.
     */
    private void invisibleStub() {
        if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    public void initParams() {
        tipLayout.setOnClickListener(this);
        // The tab underline is 45dp narrower than the tab and as tall as it; if 45dp converts to
        // 90px, a 300px tab gets a 210px bar.
        DrawableScrollBar drawableScrollBar = new DrawableScrollBar(getContext(), R2.Drawable.psres_home_tab, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getWidth(int tabWidth) {
                return tabWidth - DisplayUtil.dip2px(45, getActivity());
            }

            @Override
            public int getHeight(int tabHeight) {
                return tabHeight;
            }
        };
        scrollIndicatorView.setScrollBar(drawableScrollBar);
        // Created before loadTittle is triggered at the end of this method, because setTitles
        // installs its adapter on this object.
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, myViewPager);
        // Keeps the bold title in step when the user swipes between pages.
        myViewPager.addOnPageChangeListener(getOnPageChangeListener());

        tittlePresenter = new ThemeTittlePresenter(new ThemeTittleLogic(getContext()), this);
        tittlePresenter.loadTittle();
    }


    /**
     * For each column, inflates a tab title showing its name and creates a ThemeResFragment bound
     * to the column's id, name and mLoc at the same index. It then hands both arrays to a new
     * adapter and bolds the first title. With three columns the indicator stays visible; with one,
     * the indicator is hidden and the header shows the column name followed by "  来电秀". Callers
     * pass only a non-empty list, which the get(0) calls rely on.
     */
    private void setTitles(List<SmartCallColInfo> columns) {
        pages = new ThemeResFragment[columns.size()];
        int len = columns.size();
        titles = new View[len];
        for (int i = 0; i < len; i++) {
            View convertView = getActivity().getLayoutInflater().inflate(R2.Layout.phoneshow_theme_title_item1, null);
            TextView view = (TextView) convertView.findViewById(R2.Id.psres_tittleName);
            view.setText(columns.get(i).name);
            titles[i] = convertView;
            pages[i] = new ThemeResFragment().setColumnInfo(columns.get(i).id, columns.get(i).name, mLoc);
        }
        if (columns.size() == 1) {
            indicatorLayout.setVisibility(View.GONE);
            titleTv.setText(columns.get(0).name + "  来电秀");
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        HomeTabResAdapter adapter = new HomeTabResAdapter(getChildFragmentManager(), titles, pages);
        indicatorViewPager.setAdapter(adapter);
        selectTitle(0);

        if (CollectionUtil.isNotEmpty(columns)) {
            // Replaced on every call, so the cache holds the first column of the latest list.
            ExecutorCache.getInstance().put("key_home_first_res", columns.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        // The empty layout gets this listener only when shown after an empty or failed load, so a
        // tap there asks the presenter for the columns again.
        if (v == mEmptyLayout) {
            tittlePresenter.loadTittle();
        } else if (mUserCenter == v) {
            startActivity(new Intent(getActivity(), UserCenterActivity.class));
        } else if (tipLayout == v) {
            startActivity(new Intent(getActivity(), ContactsActivity.class));
        }
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Sets fake bold on the title at position and clears it on the rest, invalidating each so the
     * paint change is redrawn. With three titles and position 1, only the middle one is bold;
     * before setTitles has run, nothing happens.
     */
    private void selectTitle(int position) {
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                TextView view = (TextView) titles[i].findViewById(R2.Id.psres_tittleName);
                if (i == position) {
                    view.getPaint().setFakeBoldText(true);
                    titles[i].invalidate();
                } else {
                    view.getPaint().setFakeBoldText(false);
                    titles[i].invalidate();
                }
            }
        }
    }

    @Override
    public void loadTittle(HttpResponse2 reponse, int loadType) {
        // The response may arrive after the activity is gone, in which case the views are left
        // alone.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // A loadType of 0 carries a response that is cast to QColsResult; any other value is
        // treated as a failure, with the message chosen by whether the network is available.
        if (loadType == 0) {
            QColsResult result = (QColsResult) reponse;
            // A null result changes nothing, so the loading view keeps showing.
            if (result != null) {
                List<SmartCallColInfo> columnList = result.data;
                if (CollectionUtil.isNotEmpty(columnList)) {
                    loadingView.setVisibility(View.GONE);
                    invisibleStub();
                    setTitles(columnList);
                } else {
                    // A response with no columns shows the empty layout with a retry prompt;
                    // initStub comes first because it binds mEmptyTip and mEmptyBtn.
                    initStub();
                    mEmptyTip.setText("未获取到栏目内容，点击重试");
                    mEmptyBtn.setText("重试一下");
                    mEmptyLayout.setOnClickListener(this);
                }
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                initStub();
                mEmptyLayout.setOnClickListener(this);
                // Without a network, the tip asks the user to check the connection; otherwise a
                // generic network error is shown, and both branches enable the retry click.
                mEmptyTip.setText(R2.String.check_internet_and_reload);
                mEmptyBtn.setText("重试一下");
            } else {
                initStub();
                mEmptyLayout.setOnClickListener(this);
                mEmptyTip.setText(getString(R2.String.network_err_please_retry));
                mEmptyBtn.setText("重试一下");
            }
        }
    }


    @Override
    public void beforLoad() {
        // Shows the loading view for a new attempt, including a retry from the empty layout.
        loadingView.setVisibility(View.VISIBLE);
        //进入页面时隐藏空布局
        invisibleStub();
    }

    /**
     * 显示提示tips
     *
     * @param tips
     */
    private void showTipView(final String tips) {
        // Marks the tip as shown so a later onCreateView skips initTips. It then shows the bar at
        // a height of 30dp, animated or set at once, and posts a runnable that hides it after
        // KEEP_TIP_TIME.
        isTipsShown = true;
        tipLayout.setVisibility(View.VISIBLE);
        tipView.setText(tips);
        final int scr = DisplayUtil.dip2px(30, getActivity());
        if (USE_ANIM) {
            // Grows the bar's height from 0 to the 30dp pixel value over 2.5 seconds by rewriting
            // its layout params on each animation frame.
            ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), 0, scr);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int cur = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = tipLayout.getLayoutParams();
                    lp.height = cur;
                    tipLayout.setLayoutParams(lp);
                }
            });
            animator.setDuration(2500);
            animator.start();
            tipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once the tip wraps, the text size drops to 12 and the listener removes
                    // itself; while the text fits on one line, the listener stays and checks again
                    // on every layout pass.
                    if (tipView.getLineCount() > 1) {
                        tipView.setTextSize(12);
                        tipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else {
            ViewGroup.LayoutParams lp = tipLayout.getLayoutParams();
            lp.height = scr;
            tipLayout.setLayoutParams(lp);
        }

        // Posted on mHandler, which is created with the fragment; each call posts its own hide
        // runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipLayout.setVisibility(View.GONE);
            }
        }, KEEP_TIP_TIME);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // These three actions are the ones myReceiver handles.
        filter.addAction("download.showtip");
        filter.addAction("download.show.red.point");
        filter.addAction("action_enter_friend_view");
        getActivity().registerReceiver(myReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Either tip broadcast clears isTipsShown and rebuilds the tip from the intent's
            // counts, each defaulting to 0 when absent.
            if ("download.showtip".equals(action) || "download.show.red.point".equals(action)) {
                isTipsShown = false;
                int updataUserNum = intent.getIntExtra("extra_updata_user_num", 0);
                int newUserNum = intent.getIntExtra("extra_new_user_num", 0);
                int succ = intent.getIntExtra("succ", 0);
                initTips(newUserNum, updataUserNum, succ);
            } else if ("action_enter_friend_view".equals(action)) {
                // Entering the friend view hides the tip bar at once.
                tipLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the tip bar with the formatted tip text, or hides it when the text is blank.
     */
    private void initTips(int newUserNum, int updataUserNum, int succ) {
        // The counts come either from UpdataManager at view creation or from broadcast extras; a
        // blank formatted tip hides the bar instead of showing an empty one.
        String tip = UpdateConstats.formatUpdateShowTip(newUserNum, updataUserNum, succ);
        if (StringUtils.isBlank(tip)) {
            tipLayout.setVisibility(View.GONE);
        } else {
            showTipView(tip);
        }
    }

}
