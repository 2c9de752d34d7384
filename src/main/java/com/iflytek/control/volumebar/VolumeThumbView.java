/*
 * A white circular thumb that turns touches into DragListener callbacks: a start on press, a pixel
 * delta on each move, and an end on release or cancel. It draws a circle inset by paddingSpace,
 * which VolumeBar also reads to inset its bars.
 */
package com.iflytek.control.volumebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.control.audiocutview.DragListener;

public class VolumeThumbView extends View{

	private DragListener listener;

	private Paint paint;

	/**
	 * Last raw screen coordinates, kept to compute the delta between touch events.
	 */
	private int lastX = 0;

	private int lastY = 0;

	private int paddingSpace = 8;

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(0);
	}

	private void init() {
		initPaint();
	}

	public VolumeThumbView(Context context) {
		super(context);
		init();
	}

	public VolumeThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VolumeThumbView(Context context, AttributeSet attrs, int defStyle) {			
		super(context, attrs, defStyle);
		init();
	}

	public void setListener(DragListener listener) {
		this.listener = listener;
	}

	public int getPaddingSpace() {
		return paddingSpace;
	}

	public void setPaddingSpace(int paddingSpace) {
		this.paddingSpace = paddingSpace;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// The larger side is used as the diameter, and padding is taken off both sides unless that
		// leaves nothing; for example, 40x40 with padding 8 gives radius 12.
		int rawDius = height < width ? width : height;
		int radius = rawDius - 2 * paddingSpace > 0 ? rawDius - 2 * paddingSpace: rawDius;
		canvas.drawCircle(width / 2, height / 2, radius / 2, paint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates keep the deltas correct while the bar relayouts the thumb under
		// the finger.
		int eX = (int) event.getRawX();
		int eY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = eX;
			lastY = eY;
			if (listener != null) {
				listener.onDragStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are previous minus current, so moving right gives a negative dx.
			int dx = lastX - eX;
			int dy = lastY - eY;
			if (!(dx == 0 && dy == 0)) {
				if (listener != null) {
					listener.onDrag(dx, dy);
				}
			}
			lastX = eX;
			lastY = eY;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onDragEnd();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onDragEnd();
			}
			break;
		default:
			break;
		}			
		// Returning true claims the gesture, so the move and up events that follow are delivered
		// here.
		return true;
	}
}
