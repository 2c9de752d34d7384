/*
 * A ScrollView that stores a scrollable flag through setViewScrollable and reports it through
 * getViewScrollStatus; onTouchEvent passes every event to ScrollView unchanged.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * False until setViewScrollable is called.
     */
    private  boolean scrollable  = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setViewScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    public boolean getViewScrollStatus() {
        return scrollable;
    }

}
