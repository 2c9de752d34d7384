/*
 * Pages its children horizontally, one screen width each. onMeasure gives every child the layout's
 * own exact size, and onLayout puts them side by side, so screen n starts at n times the width.
 * Touch handling tracks drags and velocity. On release, snapToScreen or snapToDestination starts a
 * Scroller animation that computeScroll advances frame by frame. onInterceptTouchEvent takes over
 * from children once a horizontal move exceeds the touch slop, and it shares downX with
 * onTouchEvent.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.iflytek.utility.Logger;

/**
 * 滚动单屏控件封装
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * 单屏滚动
	 */
	private Scroller scroller;
	/**
	 * 当前所在屏幕
	 */
	private int curScreen;
	/**
	 * 初始化所在的屏幕
	 */
	private int initialScreen = 0;

	/**
	 * 按下时屏幕的X值
	 */
	private float downX, downY;
	/**
	 * How far a finger must move horizontally before the drag is taken away from a child.
	 */
	private int touchSlop;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Read only by onInterceptTouchEvent, to decide whether to take events from the children.
	 */
	private int touchState = TOUCH_STATE_REST;

	/**
	 * Fling变量
	 */
	private VelocityTracker velocityTracker;

	/** 屏幕变化监听 */
	private OnScreenChangeListener onScreenChangeListener;

	/*
	 * 初始化单屏滚动
	 */
	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scroller = new Scroller(context);
		curScreen = initialScreen;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are laid left to right by measured width, all with top zero; GONE ones take no
		// space.
		int childLeft = 0;
	    final int childCount = getChildCount();
	    for (int i=0; i<childCount; i++)
	    {
	        final View childView = getChildAt(i);
	        
	        if (childView.getVisibility() != View.GONE) 
	        {
	            final int childWidth = childView.getMeasuredWidth();
	            childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
	            childLeft += childWidth;
	        } 
	    }
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View#measure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.log("ScrollLayout", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Both modes must be EXACTLY or measuring throws, so the layout needs a fixed or
		// match_parent size.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) { 
			// Each child gets the parent's own specs, which makes every child exactly one screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);			
		}
		// Keeps the scroll on the current screen after a size change.
		scrollTo(curScreen * width, 0);
	}

	/**
	 * 根据滚动位置点跳转到其最近的一屏
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();

		// Rounds to the nearest screen: width 480 and scrollX 250 give (250+240)/480 = 1.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * 调用控件中的滚动单屏逻辑
	 * 
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen){
		// Clamped to a valid index; with no children it becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (getWidth() * whichScreen)) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration is twice the distance in milliseconds, so 480 pixels take 960 ms. The
			// listener is told when the animation starts, and nothing happens if the view is
			// already on the target.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			curScreen = whichScreen;
			if(onScreenChangeListener != null)
				onScreenChangeListener.onScreenChanged(curScreen);
			invalidate(); 
		}
	}

	/**
	 * 不动画效果直接跳到指定的Screen
	 * 
	 * @param whichScreen
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		curScreen = whichScreen;
		// Jumps without animation and without notifying the listener.
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return curScreen;
	}

	/**
	 * Only stores the index; the scroll follows at the next measure.
	 */
	public void setCurScreen(int curScreen) {
		this.curScreen = curScreen;
	}
	
	@Override
	public void computeScroll()	{
		// Moves one step per frame and requests another frame until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			/** 当你想跟踪触摸屏事件的速度，获得VelocityTracker的实例
			 * @see android.view.VelocityTracker#obtain()
			 */
			velocityTracker = VelocityTracker.obtain();
		}
		/** 每当有触摸事件时，这个事件就会被添加到VelocityTracker类的实例中 */
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Logger.log("ScrollLayout","event down!");
			// A touch stops a running animation, so the drag starts from wherever the page is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			break;
			
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (downX - x);
			downX = x;
			// Drags past the first or last screen are ignored; downX has already been updated, so
			// the page does not jump later.
			if ((deltaX < 0 && curScreen == 0) || (deltaX > 0 && curScreen == getChildCount() - 1)) {
				break;
			}
			scrollBy(deltaX, 0);
			break;

		case MotionEvent.ACTION_UP:
			Logger.log("ScrollLayout", "event : up");
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Pixels per second; a positive value means the finger moved right.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			
			Logger.log("ScrollLayout", "velocityX:" + velocityX);
			
			int SNAP_VELOCITY = 600;
			// A fling faster than 600 pixels per second goes to the neighbouring screen in its
			// direction; otherwise the page settles on the nearest screen by position.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				Logger.log("ScrollLayout", "snap left");
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < (getChildCount() - 1)) {
				Logger.log("ScrollLayout", "snap right");
				snapToScreen(curScreen + 1);
			} else
				snapToDestination();
			// The tracker is recycled on release, so the next gesture starts fresh.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
			
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}

		return true;

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.log("ScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop);
		final int action = ev.getAction();
		// Once scrolling, every move is routed to onTouchEvent.
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		} else {
			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				// A down during a running animation counts as scrolling at once, so the layout
				// takes the gesture.
				touchState = (scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchState = TOUCH_STATE_REST;
				break;

			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(downX - x);
				// Only the horizontal distance is compared with the slop.
				if (xDiff > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
				}
				break;

			}
			if (touchState != TOUCH_STATE_REST){
				return true;
			}
			return false;
		}
	}
	
	public interface OnScreenChangeListener {

		void onScreenChanged(int currentIndex);
	}
	public void setOnScreenChangeListener(OnScreenChangeListener listener){
		onScreenChangeListener = listener;
	}

}
