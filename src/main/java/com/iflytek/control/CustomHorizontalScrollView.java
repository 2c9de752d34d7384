/*
 * Detects when a horizontal scroll, including a fling after the finger lifts, has stopped, and
 * tells a listener where it stopped. Lifting the finger records scrollX and posts scrollChecker.
 * The checker posts itself again every checkInterval ms while scrollX keeps changing. Once two
 * samples match, it reports the stop and then start, end or middle. onLayout keeps contentWidth
 * current for the end test, and trackMode selects which positions are reported.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.iflytek.utility.Logger;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	public static int MODE_NORMAL = 0;
	// only reports reaching the end
	public static int MODE_FIXED = 1;
	
	public interface OnScrollConditionListener {
		void onScrollStopped();

		void onReachStart();

		void onReachEnd();

		void onScrollMiddle();
	}

	/**
	 * Milliseconds between scroll position samples.
	 */
	private int checkInterval = 100;
	private int lastScrollX;
	private OnScrollConditionListener scrollListener;
	private int contentWidth = 0;
	
	private int trackMode = MODE_NORMAL;

	public void setOnScrollConditionListner(OnScrollConditionListener listener) {
		scrollListener = listener;
	}
	
	public void setTrackMode(int mode) {
		trackMode = mode;
	}

	private Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			int newX = getScrollX();
			// Two equal samples 100 ms apart count as stopped.
			if (lastScrollX - newX == 0) {
				if (scrollListener == null) {
					Logger.log("fgtian", "BAD:listener is null");
				} else {
					Logger.log("fgtian", "listener is not null");
					scrollListener.onScrollStopped();
					Rect rect = new Rect();
					CustomHorizontalScrollView.this.getDrawingRect(rect);
					if (trackMode == MODE_NORMAL) {
						if (getScrollX() == 0) {
							scrollListener.onReachStart();
						} else {
							// getDrawingRect gives the visible area in scrolled coordinates, so
							// its right edge equals the content width plus both paddings only when
							// the view is scrolled fully right. Example: content 800, paddings 10
							// and 10 and view width 300 give right 820, reached at scrollX 520.
							int right = contentWidth + getPaddingLeft() + getPaddingRight();
							Logger.log("fgtian", "right = " + right);
							Logger.log("fgtian", "outRect.right = " + rect.right);
							if (right == rect.right) {
								scrollListener.onReachEnd();
							} else {
								scrollListener.onScrollMiddle();
							}
						}
					} else if (trackMode == MODE_FIXED) {
						int right = contentWidth + getPaddingLeft() + getPaddingRight();
						Logger.log("fgtian", "right = " + right);
						Logger.log("fgtian", "outRect.right = " + rect.right);
						if (right == rect.right) {
							scrollListener.onReachEnd();
						}
					}
					
				}

			} else {
				// Still moving: remember this position and sample again after the interval.
				lastScrollX = getScrollX();
				postDelayed(scrollChecker, checkInterval);
			}
		}
	};

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lifting the finger starts the checker, which follows a fling until the view stops.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollX = getScrollX();
			postDelayed(scrollChecker, checkInterval);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The content is the scroll view's one child; its width gives the right end.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			contentWidth = getChildAt(0).getWidth();
		}
	}
}
