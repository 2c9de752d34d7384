package com.daimajia.slider.library.b;

import android.view.View;

import com.nineoldandroids.b.a_2;

/**
 * Zoom out page transformer
 */
public class o extends c {
    @Override
    protected void a(View view, float position) {
        // Both branches give 1 - |position|, e.g. -0.25 gives 0.75.
        final float scale = (position < 0) ? position + 1f : Math.abs(1f - position);
        a_2.g(view, scale);
        a_2.h(view, scale);
        a_2.b(view,view.getWidth() * .5f);
        a_2.c(view,view.getHeight() * .5f);
        // 1f - (1f - scale) equals scale.
        a_2.a(view,position < -1f || position > 1f ? 0f : 1f - (1f - scale));
    }
}
