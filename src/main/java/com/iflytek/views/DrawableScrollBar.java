/*
 * Provides a scroll-bar indicator backed by a plain View whose background is the given drawable,
 * handed out through the ScrollBar interface. Its reported size is the drawable's intrinsic size
 * whatever the orientation. Its gravity defaults to BOTTOM and can be changed with the chainable
 * setGravity. Page-scroll callbacks are ignored here.
 */
package com.iflytek.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DrawableScrollBar implements ScrollBar {

    public DrawableScrollBar(Context context, Drawable drawable){
        this(context,drawable,Gravity.BOTTOM);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DrawableScrollBar(Context context, Drawable drawable,Gravity gravity){
        view = new View(context);
        this.drawable = drawable;

        // Below Jelly Bean only the deprecated setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }

        this.gravity = gravity;
    }

    protected Drawable drawable;
    protected View view;
    protected Gravity gravity;
    protected int drawableId;

    public DrawableScrollBar(Context context, int drawableID) {
        this(context, drawableID, Gravity.BOTTOM);
    }

    public DrawableScrollBar(Context context, int drawableID, Gravity gravity) {
        // The resource id is resolved to a drawable once, at construction.
        this(context,context.getResources().getDrawable(drawableID), gravity);
    }

    public int getColor() {
        return drawableId;
    }

    /**
     * Replaces the drawable background with a solid colour, and getColor returns the last value
     * passed here, or 0 before any call; width and height still come from the original drawable.
     */
    public void setColor(int drawableId) {
        this.drawableId = drawableId;
        view.setBackgroundColor(drawableId);
    }

    @Override
    public int getHeight(int orientation) {
        // Returns -1 when the drawable has no intrinsic height, as Drawable defines, and getWidth
        // does the same for width.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth(int orientation) {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    public DrawableScrollBar setGravity(Gravity gravity) {
        this.gravity = gravity;
        return this;
    }
}
