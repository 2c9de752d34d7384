/*
 * ListView with a header row that the user pulls down to request a refresh. refreshState follows 1
 * idle (tap label), 2 pulling, 3 release-to-refresh, 4 refreshing. While the user drags, onScroll
 * switches between 2 and 3 from the header's position, and move events in state 3 set the header's
 * top padding. On ACTION_UP in state 3 the refresh starts and the listener is notified. Otherwise
 * the header resets and is scrolled away with setSelection(1). The owner ends a refresh with
 * onRefreshComplete. Tapping the header also starts one. The list registers itself as the scroll
 * listener and forwards events to the one set by the caller.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Listener to notify when the refresh event is triggered. */
	public interface RefreshListener {
		public void onRefresh();
	}

	private OnScrollListener scrollListener;
	private RefreshListener refreshListener;
	private LinearLayout headerView;
	private TextView titleText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	private RotateAnimation flipUp;
	private RotateAnimation flipDown;

	private int headerHeight;
	private int headerPaddingTop;
	/**
	 * Last value from onScrollStateChanged; only updated while pull is enabled.
	 */
	private int scrollState;
	private boolean pullEnabled = true;

	/**
	 * 1 idle, 2 pulling, 3 release-to-refresh, 4 refreshing.
	 */
	private int refreshState;
	private LayoutInflater inflater;
	/**
	 * Y of the last ACTION_DOWN, also reset by resetHeader; it is the origin for the padding
	 * calculation.
	 */
	private int startY;
	/**
	 * Most recent ACTION_MOVE event; resetHeader reads its Y.
	 */
	private MotionEvent lastEvent;

	public PullToRefreshListView(Context context) {
		super(context);
		initViews(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Rotates the arrow 180 degrees about its center in 250 ms; fillAfter keeps the final
		// angle until clearAnimation.
		flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);

		flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(250);
		flipDown.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header,
				null);

		titleText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);

		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		arrowImage.setMinimumHeight(50);
		headerView.setOnClickListener(new HeaderClickListener());
		// The header's original top padding, restored by resetPadding after a pull has enlarged
		// it.
		headerPaddingTop = headerView.getPaddingTop();

		refreshState = 1;

		// The header is adapter position 0, which is why setSelection(1) scrolls it out of view.
		addHeaderView(headerView);
		// Calls super because the override below only stores the caller's listener.
		super.setOnScrollListener(this);
		measureHeader(headerView);
		// Measured before layout so the pull thresholds have a height to compare against.
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(1);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1);
	}

	/**
	 * Set the listener that will receive notifications every time the list
	 * scrolls.
	 * 
	 * @param l
	 *            The scroll listener.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stored; onScroll and onScrollStateChanged forward to it while pull is enabled.
		scrollListener = l;
	}

	/**
	 * Register a callback to be invoked when this list should be refreshed.
	 * 
	 * @param refreshListener
	 *            The callback to run.
	 */
	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Set a text to represent when the list was last updated.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (pullEnabled) {
			if (lastUpdated != null) {
				lastUpdatedText.setVisibility(View.VISIBLE);
				lastUpdatedText.setText(lastUpdated);
			} else {
				lastUpdatedText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set PullToRefresh enabled.
	 * 
	 * @param enabled
	 *            If true, the pull to refresh header is added to the list.
	 *            If false, the header is removed.
	 */
	public void setPullEnabled(boolean enabled) {
		if (pullEnabled != enabled) {
			pullEnabled = enabled;
			if (!pullEnabled) {
				if (headerView != null) {
					// Dropping the header means re-enabling runs initViews again, which rebuilds
					// the animations and header and re-registers the scroll listener.
					removeHeaderView(headerView);
					headerView = null;
				}
			} else if (headerView == null) {
				initViews(getContext());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled)
			return super.onTouchEvent(event);

		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!isVerticalScrollBarEnabled()) {
				// Restores the scrollbar that handleHistoricalMoves may have turned off during the
				// pull.
				setVerticalScrollBarEnabled(true);
			}
			// Only acts when the header row is the first visible item and no refresh is running.
			if ((getFirstVisiblePosition() == 0) && (refreshState != 4)) {


				// Releasing past the header's full height, or with its top at or below 0, while in
				// state 3 starts the refresh.
				if (((int) headerView.getBottom() > headerHeight || (int) headerView
						.getTop() >= 0) && (refreshState == 3)) {
					refreshState = 4;
					startRefresh();
					notifyRefresh();
				} else if ((headerView.getBottom() < headerHeight)
						|| ((int) headerView.getTop() < 0)) {
					// A partly shown header is reset and scrolled out of view.
					resetHeader();
					setSelection(1);
				}
			}
			break;

		// 拉动手势
		case MotionEvent.ACTION_DOWN:
			startY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			lastEvent = event;
			handleHistoricalMoves(event);
			break;
		}

		// Every event is still passed to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	private void handleHistoricalMoves(MotionEvent event) {
		int eventCount = event.getHistorySize();
		// Stays 1 when getPointerCount cannot be found by reflection.
		int pointerCount = 1;
		int i, c;
		int historicalY = 0;

		try {
			// Find method.
			Method method = MotionEvent.class.getMethod("getPointerCount");

			// Invoke.
			Object resultObj = method.invoke(event);
			int result = (Integer) resultObj;
			pointerCount = result;
		} catch (NoSuchMethodException nsme) {
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			System.err.println("unexpected " + e);
		} catch (InvocationTargetException e) {
			System.err.println("unexpected " + e);
		}

		for (i = 0; i < eventCount; i++) {
			for (c = 0; c < pointerCount; c++) {
				// Padding only follows the finger in the release state.
				if (refreshState == 3) {
					if (isVerticalFadingEdgeEnabled())
						setVerticalScrollBarEnabled(false);

					try {
						// Find method.
						Method method = MotionEvent.class.getMethod("getHistoricalY",
								new Class[] { Integer.TYPE, Integer.TYPE });

						// Invoke.
						Object resultObj = method.invoke(event, c, i);
						float result = (Float) resultObj;
						historicalY = (int) result;
					} catch (NoSuchMethodException nsme) {
						// Fallback to the single-pointer historical Y when the two-argument method
						// is missing.
						historicalY = (int) event.getHistoricalY(i);
					} catch (IllegalArgumentException e) {
						throw e;
					} catch (IllegalAccessException e) {
						System.err.println("unexpected " + e);
						historicalY = 0;
					} catch (InvocationTargetException e) {
						System.err.println("unexpected " + e);
						historicalY = 0;
					}

					// Damped pull distance; e.g. startY 100, historicalY 500, headerHeight 60 give
					// 340 / 3.5 = 97 px of top padding.
					int topPadding = (int) ((historicalY - startY - headerHeight) / 3.5);

					headerView.setPadding(headerView.getPaddingLeft(), topPadding,
							headerView.getPaddingRight(), headerView.getPaddingBottom());
				}
			}
		}
	}

	private void resetPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void resetHeader() {
		try {
			// If lastEvent is null this throws before any state changes, and the catch below
			// resets the header instead.
			startY = (int) lastEvent.getY();

			// Nothing to undo when already idle.
			if (refreshState != 1) {
				refreshState = 1;
				resetPadding();
				titleText.setText(R.string.pull_to_refresh_tap_label);
				arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			// A non-null lastEvent means the exception came from elsewhere, so no second reset is
			// tried.
			if (lastEvent != null) {
				return;
			}
			try {
				refreshState = 1;
				resetPadding();
				titleText.setText(R.string.pull_to_refresh_tap_label);
				arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} catch (final Throwable e1) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void measureHeader(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is not bounded by the list.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;

		// A positive fixed height is used exactly; otherwise the header reports its natural
		// height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pullEnabled) {
			// State changes only while the finger drags and no refresh is running.
			if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) && (refreshState != 4)) {
				if (firstVisibleItem == 0) {
					arrowImage.setVisibility(View.VISIBLE);
					// 20 px of slack beyond the header height; e.g. with headerHeight 60, a bottom
					// of 81 switches to release, while a bottom of exactly 80 with top < 0 matches
					// neither branch and keeps the state.
					if (((headerView.getBottom() > headerHeight + 20) || (headerView
							.getTop() >= 0)) && (refreshState != 3)) {
						titleText
								.setText(R.string.pull_to_refresh_release_label);
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipUp);
						refreshState = 3;
					} else if (((headerView.getBottom() < headerHeight + 20) && ((int) headerView
							.getTop() < 0)) && (refreshState != 2)) {
						titleText.setText(R.string.pull_to_refresh_pull_label);
						// The flip-down plays only when leaving the release state, not from idle.
						if (refreshState != 1) {
							arrowImage.clearAnimation();
							arrowImage.startAnimation(flipDown);
						}
						refreshState = 2;
					}
				} else {
					arrowImage.setVisibility(View.GONE);
					// Header scrolled off the top, so the pull is abandoned.
					resetHeader();
				}
			} else if ((scrollState == SCROLL_STATE_FLING)
					&& (firstVisibleItem == 0) && (refreshState != 4)) {

				// A fling that reaches the top snaps past the header instead of showing it.
				setSelection(1);
			}

			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pullEnabled) {
			this.scrollState = scrollState;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	public void startRefresh() {
		// Public so the owner can show the refreshing state itself; unlike the pull and tap paths,
		// it does not call notifyRefresh.
		resetPadding();

		arrowImage.setVisibility(View.GONE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);

		// Set refreshing text
		titleText.setText(R.string.pull_to_refresh_refreshing_label);

		refreshState = 4;
	}

	/**
	 * Called by the owner when its refresh has finished: the header goes back to idle and out of
	 * view, so the list can be refreshed again.
	 */
	public void onRefreshComplete() {
		// resetHeader returns the state to 1, which the pull and tap paths need before they can
		// start another refresh.
		resetHeader();
		setSelection(1);
	}

	public void notifyRefresh() {
		// No callback while pull is disabled, even when startRefresh ran.
		if (refreshListener != null && pullEnabled) {
			refreshListener.onRefresh();
		}
	}

	private class HeaderClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps are ignored while a refresh is already running.
			if (refreshState != 4) {
				startRefresh();
				notifyRefresh();
			}
		}
	}
}
