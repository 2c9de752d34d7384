/*
 * Pull-to-refresh header that maps integer states to its arrow, progress bar, title, last-refresh
 * time and an animated height. setState runs the action of a changed state: 0 and 1 show the
 * normal hint; 2 flips the arrow; 3 and 6 save the current time, expand to content height and call
 * the listener's onRefresh; 4 collapses to 0; and 5 expands to content height. When a height
 * animation lands, the state is overwritten directly: 0 at height zero and 3 at content height.
 * The time label shows elapsed time or a formatted date, but only when showTime is on and a time
 * is stored.
 */
package com.jcodecraeer.xrecyclerview.loadmore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.phresanduser.R2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 刷新头部布局
 */
class HeaderLayout extends FrameLayout {
    //布局高度
    private int refreshHeight;
    //当前状态，-1为初始值
    private int state = -1;
    //格式化日期的格式
    private String timeFormat = "";
    //布局对应SharedPreferences Key
    private String prefKey = "";
    //是否显示时间
    private boolean showTime = false;
    //箭头旋转耗时，单位毫秒
    private final int rotateDuration = 200;
    //滚动动画时长，单位mm/px
    private final int animationSpeed = 15;
    //头部布局
    private View rootLayout;
    //头部后容
    private View contentView;
    //头部提示文字View
    private TextView titleView;
    //头部箭头
    private ImageView arrowView;
    //底部Tip
    private TextView tipTimeView;
    //底部时间
    private TextView timeView;
    //刷新进度条
    private ProgressBar progressBar;
    //头部布局高度属性动画
    private ValueAnimator heightAnimator;
    //箭头旋转属性动画
    private ValueAnimator rotateAnimator;
    //刷新监听器
    private RefreshLoadMoreLayout.RefreshListener listener;
    //时间常量
    private final long minuteMillis = 1000 * 60;
    private final long hourMillis = minuteMillis * 60;
    private final long dayMillis = hourMillis * 24;
    /**
     * All headers use one preferences file, so headers with the same prefKey share one stored
     * time.
     */
    private final String prefName = "RefreshLoadMoreLayout_HeaderLayout";
    /**
     * loadRefreshTime returns this when nothing is stored under the key, and getTimeText treats it
     * as no earlier refresh.
     */
    private final int noTimeValue = -1;

    public HeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View header = LayoutInflater.from(context).inflate(
                R2.Layout.rll_header_view, this, false);
        addView(header);
        rootLayout = header.findViewById(R2.Id.header_ll_root);
        contentView = header.findViewById(R2.Id.header_rl_content);
        arrowView = (ImageView) header.findViewById(R2.Id.header_iv_arrow);//刷新Logo
        progressBar = (ProgressBar) header.findViewById(R2.Id.header_pb_arrow);//刷新进度条
        titleView = (TextView) header.findViewById(R2.Id.header_tv_title);//刷新提示文案
        tipTimeView = (TextView) header.findViewById(R2.Id.header_tv_tip_time);
        timeView = (TextView) header.findViewById(R2.Id.header_tv_time);
        // The state starts at -1, so this first transition runs. A lastState of -1 matches neither
        // rotation case, so the arrow stays as laid out.
        setState(0);
    }

    /**
     * 获取头部高度
     */
    public int getRefreshHeight() {
        return refreshHeight;
    }

    /**
     * 设置头部高度
     */
    public void setRefreshHeight(int refreshHeight) {
        // Negative heights are clamped to 0; the height goes onto the inner root layout's params,
        // and setLayoutParams requests a relayout.
        this.refreshHeight = refreshHeight < 0 ? 0 : refreshHeight;
        LayoutParams params = (LayoutParams) rootLayout
                .getLayoutParams();
        params.height = this.refreshHeight;
        rootLayout.setLayoutParams(params);
    }

    /**
     * 头部高度变化
     */
    private void animateHeight(final int to) {
        // Cancelling stops the previous animation before it lands, so only the newest target
        // updates the state.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        int from = getRefreshHeight();
        // The duration is 15 ms per whole 10 px: a 120 px header animates in 12 × 15 = 180 ms, and
        // under 10 px the height jumps at once.
        int duration = Math.abs(from - to) / 10 * animationSpeed;
        if (duration == 0) {
            setRefreshHeight(to);
            if (to == 0) {
                setStateValue(0);
            } else if (getContentHeight() == to) {
                // Landing at content height marks state 3, so after a collapse to content (5) the
                // header reports plain refreshing without onRefresh being called.
                setStateValue(3);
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
                            setRefreshHeight(animatedValue);
                            // This is an unboxed comparison, so the state changes only on the
                            // frame that reaches the target exactly.
                            if (animatedValue == to) {
                                if (to == 0) {
                                    setStateValue(0);
                                } else if (getContentHeight() == to) {
                                    setStateValue(3);
                                }
                            }
                        }
                    });
            heightAnimator.start();
        }
    }

    /**
     * 获取内容项高度
     */
    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    private void setStateValue(int state) {
        this.state = state;
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // A repeated state is ignored so the arrow and height animations aren't restarted.
        if (this.state == state) {
            return;
        }

        int lastState = this.state;
        this.state = state;
        switch (this.state) {
            case 0://普通状态
                resetToNormal(lastState);
                break;
            case 1:
                showNormalState(lastState);
                break;
            case 2://准备刷新
                showReadyState();
                break;
            case 3://正在加载
                showRefreshing();
                break;
            case 4://回弹折叠
                collapseHeader();
                break;
            case 5://回弹到内容项
                collapseToContent();
                break;
            case 6://刷新并显示刷新时间
                showRefreshingWithTime();
                break;
            default:
                break;
        }
    }

    /**
     * 重设头部布局
     */
    private void resetToNormal(int lastState) {
        showNormalState(lastState);
    }

    /**
     * 显示正常状态
     */
    private void showNormalState(int lastState) {
        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        titleView.setText(R2.String.rll_header_hint_normal);
        String timeText = getTimeText();
        if (TextUtils.isEmpty(timeText)) {
            tipTimeView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            tipTimeView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeText);
        }
        // Leaving ready (2) animates the arrow back from -180 to 0. From 0 the arrow is set to 0
        // at once, and any other earlier state keeps the current rotation.
        switch (lastState) {
            case 2:
                rotateArrow(-180, 0);
                break;
            case 0:
                arrowView.setRotation(0);
                break;
            default:
                break;
        }

    }

    /**
     * 显示准备状体
     */
    private void showReadyState() {
        titleView.setText(R2.String.rll_header_hint_ready);
        // Turns the arrow from 0 to -180 over 200 ms, the reverse of the animation back to normal.
        rotateArrow(0, -180);
    }

    /**
     * 箭头旋转方向
     */
    private void rotateArrow(float from, float to) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        // Starting from a fixed angle means a cancelled, half-finished rotation can't leave the
        // arrow in between.
        arrowView.setRotation(from);
        rotateAnimator = ValueAnimator.ofFloat(from, to);
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float animatedValue = (Float) animation
                                .getAnimatedValue();
                        arrowView.setRotation(animatedValue);
                    }
                });
        rotateAnimator.start();
    }

    /**
     * 显示刷新状态
     */
    private void showRefreshing() {
        titleView.setText(R2.String.rll_header_hint_loading);
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The time is saved before the expansion, so the next normal-state label counts from this
        // refresh.
        saveRefreshTime(System.currentTimeMillis());//保存刷新的时间点
        animateHeight(getContentHeight());
        // onRefresh runs right after the expansion starts, not when it finishes.
        if (getListener() != null) {
            getListener().onRefresh();
        }
    }

    /**
     * 回弹折叠
     */
    private void collapseHeader() {
        animateHeight(0);
    }

    /**
     * 回弹到内容项
     */
    private void collapseToContent() {
        animateHeight(getContentHeight());
    }

    /**
     * 显示刷新状态，并显示刷新时间
     */
    private void showRefreshingWithTime() {
        // This is computed before showRefreshing saves the new time, so the label shows the
        // previous refresh.
        String timeText = getTimeText();
        if (TextUtils.isEmpty(timeText)) {
            tipTimeView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            tipTimeView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeText);
        }
        showRefreshing();
    }

    /**
     * 获取刷新时间显示文本
     */
    private String getTimeText() {
        long time = loadRefreshTime();
        String ret = "";
        // Nothing is shown unless showTime is on and a time was stored.
        if (noTimeValue != time && isShowTime()) {
            Date date = new Date(time);
            long now = System.currentTimeMillis();
            if (TextUtils.isEmpty(getTimeFormat())) {
                // Elapsed mode picks the largest whole unit. For example, 2 h 30 min is 9,000,000
                // ms, which is 0 days and 2 hours, giving 2 followed by the hours string; under a
                // minute gives the just-now string.
                time = now - time;
                long t = time / dayMillis;
                if (0 != t) {
                    ret = t
                            + getContext().getString(
                            R2.String.rll_header_time_days);
                } else {
                    t = time / hourMillis;
                    if (0 != t) {
                        ret = t
                                + getContext().getString(
                                R2.String.rll_header_time_hours);
                    } else {
                        t = time / minuteMillis;
                        if (0 != t) {
                            ret = t
                                    + getContext().getString(
                                    R2.String.rll_header_time_minutes);
                        } else {
                            ret = getContext().getString(
                                    R2.String.rll_header_time_justnow);
                        }
                    }
                }
            } else {
                // When a format is set, the absolute date is printed with SimpleDateFormat in the
                // default locale.
                ret = (new SimpleDateFormat(getTimeFormat())).format(date);
            }
        }
        return ret;
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime(long time) {
        SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread before returning.
        sharedPreferences.edit().putLong(getPrefKey(), time).commit();
    }

    /**
     * 获取刷新时间
     */
    private long loadRefreshTime() {
        SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(getPrefKey(), noTimeValue);
    }

    public int getState() {
        return state;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * 时间格式化字符串，参考SimpleDateFormat
     */
    public void setTimeFormat(String timeFormat) {
        // Null or empty formats are ignored, so once a format is set, this setter cannot switch
        // the label back to elapsed mode.
        if (!TextUtils.isEmpty(timeFormat)) {
            this.timeFormat = timeFormat;
        }
    }

    public boolean isShowTime() {
        return showTime;
    }

    /**
     * 设置是否显示刷新时间
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getPrefKey() {
        return prefKey;
    }

    /**
     * 设置刷新时间对应的key
     */
    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public RefreshLoadMoreLayout.RefreshListener getListener() {
        return listener;
    }

    public void setListener(RefreshLoadMoreLayout.RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 判断头部刷新是否正在执行
     */
    public boolean isRefreshing() {
        // Also true while collapsing back to content (5) or refreshing with time (6).
        return state == 3
                || state == 5
                || state == 6;
    }
}
