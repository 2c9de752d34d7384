/*
 * Load-more footer that moves through integer states, each setting the hint text, the progress bar
 * and an animated height for the inflated footer. setState runs the action of a new state. When a
 * height animation lands, animateHeight overwrites the state directly: 0 at height zero, and 3 at
 * content height unless the state was 5. Entering state 3 shows the loading hint and calls the
 * listener's onLoadMore, and isLoading and isLoadingOrNoMore report the state to callers.
 */
package com.jcodecraeer.xrecyclerview.loadmore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.phresanduser.R2;

/**
 * 刷新尾部布局
 */
class FooterLayout extends FrameLayout {

    //布局高度
    private int footerHeight;
    //底部内容最小高度
    private int collapsedHeight = 0;
    //当前状态，-1为初始值
    private int state = -1;
    //滚动动画时长，单位mm/px
    private final int animationSpeed = 15;
    //是否显示没有更多数据
    private boolean noMoreData = false;
    //底部布局
    private View rootLayout;
    //底部内容
    private View contentView;
    //底部提示文字View
    private TextView titleView;
    //底部进度条
    private ProgressBar progressBar;
    //底部布局高度属性动画
    private ValueAnimator heightAnimator;
    //刷新监听器
    private RefreshLoadMoreLayout.RefreshListener listener;

    public FooterLayout(Context context) {
        super(context);
        initView(context);
    }

    public FooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Records the footer's first laid-out height as the starting point for animateHeight, then
        // unregisters so later layouts don't overwrite the tracked value.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        footerHeight = getHeight();
                    }
                });
        View footer = LayoutInflater.from(context).inflate(
                R2.Layout.rll_footer_view, this, false);
        addView(footer);
        rootLayout = footer.findViewById(R2.Id.footer_fl_root);
        contentView = footer.findViewById(R2.Id.footer_ll_content);
        titleView = (TextView) footer.findViewById(R2.Id.footer_tv_title);//底部文案
        progressBar = (ProgressBar) footer.findViewById(R2.Id.footer_pb);//底部加载进度
        // The state starts at -1, so this first setState(0) is not treated as a repeat and the
        // normal hint is applied.
        setState(0);
    }

    public void setState(int state) {
        // A repeated state is ignored so hints and animations aren't restarted. Only a repeated 3
        // shows the loading hint again and re-expands, without calling onLoadMore again.
        if (this.state == state) {
            if (3 == this.state) {
                showLoadingHint();
            }
            return;
        }

        int lastState = this.state;
        this.state = state;
        switch (this.state) {
            case 0://普通状态
                resetToNormal();
                break;
            case 1:
                showNormalHint();
                break;
            case 2://准备状态
                showReadyHint();
                break;
            case 3://加载状态
                startLoadMore();
                break;
            case 4:
                resetFooter();
                break;
            case 5://关闭加载，回到正常状态
                collapseToNormal();
                break;
            default:
                break;
        }

    }

    /**
     * 重设底部布局
     */
    private void resetFooter() {
        // Expanding to content height ends with animateHeight setting the state to 3, without
        // onLoadMore being called.
        if (checkNoMoreData()) {
            animateHeight(0);
        } else {
            animateHeight(getContentHeight());
        }
    }

    /**
     * 折叠布局
     */
    private void collapseToNormal() {
        // A no-more-data footer collapses to 0; otherwise the normal hint is restored and the
        // footer shrinks to the collapsed height.
        if (checkNoMoreData()) {
            animateHeight(0);
        } else {
            titleView.setText(R2.String.rll_footer_hint_normal);
            progressBar.setVisibility(View.GONE);
            animateHeight(getCollapsedHeight());
        }
    }

    /**
     * 开始加载更多
     */
    private void startLoadMore() {
        if (checkNoMoreData()) {
            animateHeight(0);
        } else {
            showLoadingHint();
            if (getListener() != null) {
                getListener().onLoadMore();
            }
        }
    }

    /**
     * 显示加载中提示
     */
    private void showLoadingHint() {
        titleView.setText(R2.String.rll_footer_hint_loading);
        progressBar.setVisibility(View.VISIBLE);
        animateHeight(getContentHeight());
    }

    /**
     * 显示准备绘制文本
     */
    private void showReadyHint() {
        if (!checkNoMoreData()) {
            titleView.setText(R2.String.rll_footer_hint_ready);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示正常状态文本
     */
    private void showNormalHint() {
        if (!checkNoMoreData()) {
            titleView.setText(R2.String.rll_footer_hint_normal);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 重置
     */
    private void resetToNormal() {
        showNormalHint();
    }

    /**
     * 检测是否还有更多数据
     */
    private boolean checkNoMoreData() {
        // Besides returning the flag, this switches the text to the no-more-data message and hides
        // the progress bar when the flag is set, so every caller that stops early still shows that
        // message.
        if (noMoreData) {
            titleView.setText(R2.String.rll_footer_no_more_data);
            progressBar.setVisibility(View.GONE);
        }
        return noMoreData;
    }

    /**
     * 高度变化
     */
    private void animateHeight(final int to) {
        // Cancelling stops the previous animation before it lands, so only the newest target
        // updates the state.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        int from = getFooterHeight();
        // The duration is 15 ms per whole 10 px of travel, with the remainder dropped: 95 px takes
        // 9 × 15 = 135 ms, and under 10 px gives 0, so the height is set at once.
        int duration = Math.abs(from - to) / 10 * animationSpeed;
        if (duration == 0) {
            setFooterHeight(to);
            if (to == 0) {
                setStateValue(0);
            } else if (getContentHeight() == to) {
                if (5 == getState()) {
                    setStateValue(0);
                } else {
                    setStateValue(3);
                }
            }
        } else {
            heightAnimator = ValueAnimator.ofInt(from, to);
            heightAnimator.setDuration(duration);
            heightAnimator
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            heightAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer animatedValue = (Integer) animation
                                    .getAnimatedValue();
                            setFooterHeight(animatedValue);
                            // The boxed value is unboxed for this comparison, so state changes
                            // happen only on the frame that reaches the target exactly.
                            if (animatedValue == to) {
                                if (to == 0) {
                                    setStateValue(0);
                                } else if (getContentHeight() == to) {
                                    if (5 == getState()) {
                                        setStateValue(0);
                                    } else {
                                        setStateValue(3);
                                    }
                                }
                            }
                        }
                    });
            heightAnimator.start();
        }
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public int getContentHeight() {
        // Returns the measured height of the content, which is 0 until the view has been measured.
        return contentView.getMeasuredHeight();
    }

    public void setFooterHeight(int footerHeight) {
        // Negative heights are clamped to 0; the new height goes onto the inner root layout's
        // params, and setLayoutParams requests a relayout.
        this.footerHeight = footerHeight < 0 ? 0 : footerHeight;
        LayoutParams params = (LayoutParams) rootLayout
                .getLayoutParams();
        params.height = this.footerHeight;
        rootLayout.setLayoutParams(params);
    }

    public int getState() {
        return state;
    }

    public void setStateValue(int state) {
        this.state = state;
    }

    public RefreshLoadMoreLayout.RefreshListener getListener() {
        return listener;
    }

    public void setListener(RefreshLoadMoreLayout.RefreshListener listener) {
        this.listener = listener;
    }

    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    /**
     * 底部刷新是否正在执行
     */
    public boolean isLoadingOrNoMore() {
        // True while loading (3) or resetting (4).
        return state == 3
                || state == 4;
    }

    /**
     * 判断是否Footer是否正在加载
     */
    public boolean isLoading() {
        return state == 3;
    }
}
