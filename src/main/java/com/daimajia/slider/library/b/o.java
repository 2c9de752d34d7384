package com.daimajia.slider.library.b;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Zoom out page transformer
 */
public class o extends c {
    @Override
    protected void a(View view, float position) {
        // Both branches give 1 - |position|, e.g. -0.25 gives 0.75.
        final float scale = (position < 0) ? position + 1f : Math.abs(1f - position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view,view.getWidth() * .5f);
        ViewHelper.setPivotY(view,view.getHeight() * .5f);
        // 1f - (1f - scale) equals scale.
        ViewHelper.setAlpha(view,position < -1f || position > 1f ? 0f : 1f - (1f - scale));
    }
}
