/*
 * Hosts a floating window whose first child can be dragged vertically by touch, moving the whole
 * window through WindowManager. Touch events record where the finger went down and where it is
 * now, and each move computes a new window y, clamps it between 0 and a cached maximum, and
 * applies it. When the screen limit is off, dragging past the top shifts the child upward inside
 * the layout instead. The last position is saved to preferences on detach and restored on attach,
 * so the layout must be added through WindowManager with WindowManager.LayoutParams.
 */
package com.iflytek.phoneshow.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.iflytek.common.util.DeviceUtil;
import com.iflytek.phoneshow.utils.AppPreferences;

/**
 * 悬浮窗托底类，实现悬浮窗的拖动，边界处理等
 */
@SuppressLint("ClickableViewAccessibility")
public class DraggableFrameLayout extends AbsoluteLayout {
    /**
     * Fraction of the child's height the child may be shifted when the window is pinned at the
     * top; a 200 px child can move at most 140 px.
     */
    private static final float LIMIT_MIN_Y_PERCENT = 0.7f;
    /**
     * Static, so one lookup serves every instance; -1 marks it as not yet read.
     */
    private static int statusBarHeight = -1;

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableFrameLayout(Context context) {
        super(context);
    }

    /**
     * 用于用户手指移动时候更新悬浮框位置
     */
    private WindowManager mWindowManager;

    /**
     * 记录悬浮窗当前的横坐标值
     */
    private int currentX;

    /**
     * 记录悬浮窗当前的纵坐标值
     */
    private int currentY;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指当前在屏幕上的横坐标的值
     */
    private float xInScreen;

    /**
     * 记录手指当前在屏幕上的纵坐标的值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在视图内的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时相对被拖动视图的纵坐标的值
     */
    private float yInView;
    /**
     * 开启拖动
     */
    private boolean isDraggable = true;

    /**
     * 被拖动的视图
     */
    private View childView;

    /**
     * 记录视图更新次数
     */
    int updateCount = 0;

    /**
     * 视图更新时在Y轴最小值
     */
    private int minY = -1;
    /**
     * 视图更新时在Y轴最大值
     */
    private int maxY = -1;

    /**
     * 被拖动视图的LayoutParams
     */
    AbsoluteLayout.LayoutParams childLayoutParams;

    /**
     * 开启拖动时限制拖动范围为屏幕
     */
    private boolean isDragScreenLimit = true;

    /**
     * 是否开启拖动功能
     *
     * @return 开启状态
     */
    public boolean isDraggable() {
        return isDraggable;
    }

    /**
     * 设置是否开启拖动功能
     *
     * @param draggable 拖动功能开启状态
     */
    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is on, every event is consumed and true is returned, so ACTION_DOWN claims
        // the gesture and the later MOVE events reach this view.
        if (isDraggable) {
            if (childView == null) {
                // The first child is taken as the dragged view and cached with its layout params;
                // the layout is expected to have a child by the first touch.
                childView = this.getChildAt(0);
                childLayoutParams = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    // The child's current vertical offset is removed, so a drag that begins while
                    // the child is shifted computes the window y from the child's resting
                    // position.
                    yInView = event.getY() - childLayoutParams.y;

                    xDownInScreen = event.getRawX();
                    // Raw y is reduced by the status bar height so screen and window coordinates
                    // share the same origin.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();

                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // 更新浮动窗口位置
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指按下与抬起位置相同时视为单击，此处不做处理
                    if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
                    }
                    break;
                default:
                    break;
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 设置开启拖动时拖动范围是否为屏幕
     *
     * @param isDragScreenLimit 允许拖动参数（允许：屏幕，不允许：窗口）
     */
    public void setDragScreenLimit(boolean isDragScreenLimit) {
        this.isDragScreenLimit = isDragScreenLimit;
    }

    /**
     * 根据手指位置更新悬浮窗位置，纵向限制在屏幕内。
     * 如果不限制拖动范围在屏幕内，到达顶部后被拖动视图继续随手指偏移，偏移量最多为其高度的70%。
     */
    private void updateViewPosition() {
        if (minY == -1) {
            minY = 0;
        }
        if (maxY == -1) {
            // Computed once and cached: with a 1920 px screen, a 400 px layout and a 60 px status
            // bar, maxY is 1460.
            maxY = DeviceUtil.getScreenHeight(getContext()) - getHeight() - getStatusBarHeight();
        }
        if (childView == null) {
            childView = this.getChildAt(0);
            childLayoutParams = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();
        }

        // x is only recorded in currentX for saving; only y is written to the window params below.
        int x = (int) (xInScreen - xInView);
        int y = (int) (yInScreen - yInView);
        // Clamps into 0..maxY; for example yInScreen 50 with yInView 120 gives -70, which becomes
        // 0.
        if (y <= 0) {
            y = 0;
        } else if (y >= maxY) {
            y = maxY;
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        //更新窗体位置
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.y = y;
        mWindowManager.updateViewLayout(DraggableFrameLayout.this, layoutParams);
        currentX = x;
        currentY = y;

        // minY is always 0 here, so this branch runs whenever the window is pinned at the top.
        if (y == minY) {
            if (!isDragScreenLimit) {
                // The unclamped y becomes the child's offset; with yInView 120 and yInScreen 20 it
                // is -100, and past -140 for a 200 px child it is held at -140.
                int offset = (int) (yInScreen - yInView);
                int maxOffset = (int) (childView.getHeight() * LIMIT_MIN_Y_PERCENT);
                if (Math.abs(offset) > maxOffset) {
                    if (offset < 0) {
                        offset = -maxOffset;
                    } else {
                        offset = maxOffset;
                    }
                }
                // The child's layout params are updated only on every second call, which halves
                // how often the child is laid out again during a move.
                if (updateCount % 2 == 0) {
                    childLayoutParams.y = offset;
                    childView.setLayoutParams(childLayoutParams);
                }
                updateCount++;
            }
        } else if (y == maxY) {

        } else {
            if (updateCount % 2 == 0) {
                // Away from both edges the child is moved back to offset 0, and only when it is
                // not already there.
                if (childLayoutParams.y != 0) {
                    childLayoutParams.y = 0;
                    childView.setLayoutParams(childLayoutParams);
                }
            }
            updateCount++;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keys are shared with onAttachedToWindow, which reads them back when the window is shown
        // again.
        AppPreferences.instance(getContext()).putInt("phone_show_window_position_x", currentX);
        AppPreferences.instance(getContext()).putInt("phone_show_window_position_y", currentY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Defaults to 0 when nothing has been saved; only the y value is applied to the window.
        currentX = AppPreferences.instance(getContext()).getInt("phone_show_window_position_x", 0);
        currentY = AppPreferences.instance(getContext()).getInt("phone_show_window_position_y", 0);
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        //更新窗体位置
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.y = currentY;
        mWindowManager.updateViewLayout(DraggableFrameLayout.this, layoutParams);
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusBarHeight() {
        // The value is cached after the first call; DeviceUtil supplies it from the context.
        if (statusBarHeight == -1) {
            statusBarHeight = DeviceUtil.getStatusBarHeight(getContext());
        }
        return statusBarHeight;
    }
}
