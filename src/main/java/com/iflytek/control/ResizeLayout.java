/*
 * A relative layout that reports each changed layout pass after the first to a listener, with the
 * new bounds and the previous height. In a resize pass onSizeChanged runs before onLayout and
 * records the direction of the height change in isHeightIncreased. onLayout then passes that flag
 * on, while lastTop and lastBottom hold the bounds of the previous pass.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义布局，可以记录当前布局是否发生变化
 */
public class ResizeLayout extends RelativeLayout
{
	public interface OnSizeChangedListener
	{
		void onLayoutChanged(int left, int top, int right, int bottom,
				int oldHeight, boolean isHeightIncreased);
	}

	private OnSizeChangedListener sizeChangedListener;

	private boolean isHeightIncreased;

	int oldLeft = 0;

	int oldTop = 0;

	int oldRight = 0;


	private int lastTop = 0;

	private int lastBottom = 0;

	public ResizeLayout(Context context)
	{
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener)
	{
		sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// True when the new height is smaller than the old one; false when it grows or stays the
		// same.
		if (oldh > h)
		{
			isHeightIncreased = true;
		}
		else if (oldh < h)
		{
			isHeightIncreased = false;
		}
		else
		{
			isHeightIncreased = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		// On the first pass, or when both stored bounds are zero, the bounds are only recorded and
		// no callback fires.
		if (lastTop == 0 && lastBottom == 0)
		{
			lastTop = top;
			lastBottom = bottom;
		}
		else
		{
			// Read before the fields are overwritten, so it is the height of the previous pass.
			int oldHeight = lastBottom - lastTop;
			lastTop = top;
			lastBottom = bottom;
			// Fires only when the frame actually changed.
			if (sizeChangedListener != null && changed)
			{
				sizeChangedListener.onLayoutChanged(left, top, right, bottom,
						oldHeight, isHeightIncreased);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
