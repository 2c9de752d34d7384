/*
 * Image view that rotates through R.anim.progress_anim in discrete steps, like a frame-based
 * spinner. frameCount and duration come from XML attributes, defaulting to 16 and 500 ms, and a
 * stepped interpolator quantizes time into frameCount jumps. The animation runs only while the
 * view is visible: setVisibility starts it or clears it. The one-argument constructor builds no
 * animation until playFrames is called.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.R;

public class ProgressView extends ImageView {
    private Animation animation;

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAnimation(attrs);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation(attrs);
    }

    public ProgressView(Context context) {
        super(context);
    }

    private void setAnimation(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);
        int frameCount = a.getInt(R.styleable.ProgressView_frameCount, 16);
        int duration = a.getInt(R.styleable.ProgressView_duration, 500);
        // Recycled before playFrames, which only needs the two values read.
        a.recycle();
        playFrames(frameCount, duration);
    }

    public void playFrames(final int frameCount, int duration) {
        Animation anim = AnimationUtils
                .loadAnimation(getContext(), R.anim.progress_anim);
        anim.setDuration(duration);
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // f(x)=floor(factor*x)/factor, x=[0,1]
                return (float) Math.floor(((float) frameCount) * input) / (float) frameCount;
            }
        });
        this.animation= anim;
        
        // Starts at once only if already visible; otherwise setVisibility starts it later.
        if (getVisibility() == VISIBLE) {
        	this.startAnimation(animation);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The animation stored by playFrames restarts each time the view is made visible.
        if (visibility == VISIBLE) {
        	startAnimation(animation);
        } else {
            clearAnimation();
        }
    }
}
