/*
 * A bar view that fills its whole area with a single colour, white by default. VolumeBar uses it
 * for both the track and the progress fill and recolours the track through setColor.
 */
package com.iflytek.control.volumebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VolumeProgressView extends View{

	private Paint paint;

	private RectF bound = new RectF();
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(3);
	}

	private void init() {
		initPaint();
	}

	public VolumeProgressView(Context context) {
		super(context);
		init();
	}

	public VolumeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VolumeProgressView(Context context, AttributeSet attrs, int defStyle) {			
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * invalidate makes a colour change show without a layout pass.
	 */
	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangle is rebuilt from the current size on every draw, so it follows each new
		// layout.
		bound.left = 0;
		bound.top = 0;
		bound.bottom = getHeight();
		bound.right = getWidth();
		canvas.drawRect(bound, paint);
	}

}
