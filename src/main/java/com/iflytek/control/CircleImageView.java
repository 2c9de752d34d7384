/*
 * Draws an ImageView's content clipped to a circle inscribed in its measured size. Every
 * constructor calls initPaint to set up the anti-aliasing filter and a transparent paint. onDraw
 * builds the circular clip path lazily, then clips, fills white and lets ImageView draw the image
 * inside the circle.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView
{

	public PaintFlagsDrawFilter drawFilter;
	Paint paint;
	Path clipPath;

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public CircleImageView(Context context)
	{
		super(context);
		initPaint();
	}

	public void initPaint()
	{
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = 0f;
		float h = getMeasuredHeight() - 3.0f;
		float w = getMeasuredWidth() - 3.0f;
		canvas.setDrawFilter(drawFilter);

		// The clip path is built only on the first draw and reused, so its size comes from the
		// measurements at that time. Example: a 103x103 view gives w = h = 100, radius 50, centred
		// at (50, 50).
		if (clipPath == null)
		{
			clipPath = new Path();
			radius = Math.min(w / 2.0f, h / 2.0f);
			clipPath.addCircle(w / 2.0f, h / 2.0f, radius, Path.Direction.CW);
			clipPath.close();
		}

		radius = Math.min(w / 2.0f, h / 2.0f);
		canvas.drawCircle(w / 2.0f, h / 2.0f, radius + 1.5f, paint);

		// Restoring to the earlier save count undoes the clip, so drawing after this view is not
		// affected.
		int saved = canvas.getSaveCount();
		canvas.save();
		canvas.clipPath(clipPath, Region.Op.REPLACE);

		// White fills the circle behind the image, so transparent image pixels show white.
		canvas.drawColor(Color.WHITE);

		super.onDraw(canvas);

		canvas.restoreToCount(saved);
	}
}
