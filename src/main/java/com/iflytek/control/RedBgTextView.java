/*
 * Draws the text over a filled circle in backgroundColor, red by default, through a ShapeDrawable
 * whose CircleShape reads the view's current width. Each constructor installs that background, and
 * refreshBackground can be called again to reinstall it with a new CircleShape. radius is shared
 * between onDraw and the shape.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

public class RedBgTextView extends TextView{
	private ShapeDrawable backgroundDrawable;
	private float radius;
	private int backgroundColor = Color.RED;
	
	public RedBgTextView(Context context){
		super(context);
		refreshBackground();
	}
	public RedBgTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		refreshBackground();
	}
	public RedBgTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		refreshBackground();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The background is drawn before onDraw, so CircleShape.draw also sets the radius from
		// the current width. Integer division: width 41 gives 20.
		radius = (this.getRight()-this.getLeft())/2;
	}
	
	/**
	 * 重新设置圆形背景
	 */
	public void refreshBackground(){
		// The drawable is created once and reused; only its shape is replaced.
		if(backgroundDrawable == null)
			backgroundDrawable = new ShapeDrawable();
		backgroundDrawable.setShape(new CircleShape());
		this.setBackgroundDrawable(backgroundDrawable);
	}
	
	private class CircleShape extends Shape{

		@Override
		public void draw(Canvas canvas, Paint paint) {
			// The circle's diameter equals the view width, drawn from the top-left corner, so a
			// view shorter than it is wide clips the lower part of the circle.
			radius = (RedBgTextView.this.getRight()-RedBgTextView.this.getLeft())/2;
			paint.setColor(backgroundColor);
			paint.setAntiAlias(true);
			// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawCircle(radius, radius, radius, paint);
		}
		
	}
}
