/*
 * Centres a TextView's left drawable and its text as one group by shifting the canvas before the
 * normal TextView draw.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centers its left drawable together with the text.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
    	super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	Drawable[] drawables = getCompoundDrawables();
    	if(drawables != null)
    	{
    		Drawable drawableLeft = drawables[0];
    		if (drawableLeft != null) {
    			// The shift is half the width left over after the text, the drawable and the
    			// padding between them. Example: width 200, text 60, drawable 24 and padding 8
    			// give a body of 92 and a shift of 54. The text is measured as a single line.
    			float textWidth = getPaint().measureText(getText().toString());
    			int drawablePadding = getCompoundDrawablePadding();
    			float drawableWidth = drawableLeft.getIntrinsicWidth();
    			float bodyWidth = textWidth + drawableWidth + drawablePadding;
    			canvas.translate((getWidth() - bodyWidth) / 2, 0);
    		}
    	}
    	super.onDraw(canvas);
    }
}
