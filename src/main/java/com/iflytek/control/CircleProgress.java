/*
 * Draws a ring arc that sweeps clockwise from twelve o'clock in proportion to a 0 to 100 progress
 * value. When a provider is set, each draw recomputes the value from the provider's current and
 * maximum positions and schedules the next draw, so the ring animates by itself while visible.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring. With a provider it follows the provider's position (redrawn while
 * visible); without one it shows the percentage last set.
 */
public class CircleProgress extends View {

	/**
	 * Delay between redraws while a provider is attached.
	 */
	private static final long REFRESH_MS = 200;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ProgressProvider provider;
	private int progress;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#f7455d"));
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setProvider(ProgressProvider provider) {
		this.provider = provider;
	}

	/**
	 * @param progress percent, 0 to 100
	 */
	public void setProgress(int progress) {
		// Clamped, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void reset() {
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (provider != null) {
			int max = provider.getMaxProgressInMilli();
			if (max > 0) {
				// Long arithmetic avoids int overflow: 30000 of 120000 gives 25. A maximum of 0 or
				// less keeps the last value.
				progress = (int) Math.min(100, (long) provider.getCurProgressInMilli() * 100 / max);
			}
		}
		float half = paint.getStrokeWidth() / 2;
		// Insetting by half the stroke keeps the whole ring inside the view.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
		if (provider != null && getVisibility() == VISIBLE) {
			// Stops rescheduling once the provider is null or the view is not VISIBLE; setProvider
			// itself does not trigger a draw.
			postInvalidateDelayed(REFRESH_MS);
		}
	}

	public interface ProgressProvider {
		int getCurProgressInMilli();

		int getMaxProgressInMilli();
	}
}
