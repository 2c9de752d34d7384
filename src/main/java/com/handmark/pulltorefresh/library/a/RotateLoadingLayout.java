/*
 * Pull-to-refresh indicator that turns its image. a(float) maps a pull scale to an angle and
 * rotates the image matrix about the pivot stored by a(Drawable). b() starts an endless spin, and
 * d() stops it and resets the matrix. Until a(Drawable) receives a non-null drawable, the pivot
 * stays at 0,0.
 */
package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class RotateLoadingLayout extends e {

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private float halfWidth;
    private float halfHeight;

    private final boolean rotateWhilePulling;

    public RotateLoadingLayout(Context context, final PullToRefreshBase.Mode mode, final PullToRefreshBase.Orientation scrollDirection,
             TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Defaults to true when the attribute is absent from the TypedArray.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // The MATRIX scale type is required, or setImageMatrix has no effect on drawing.
        b_3.setScaleType(ImageView.ScaleType.MATRIX);

        matrix = new Matrix();
        b_3.setImageMatrix(matrix);

        // Two full turns about the view centre every 1200 ms, restarting until clearAnimation.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(a);
        // 720 degrees in 1200 ms is one full turn every 600 ms.
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    @Override
    public void a(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Half the intrinsic size is the pivot for setRotate. A null drawable keeps the
            // previous pivot.
            halfWidth = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
            halfHeight = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void a() {

    }

    @Override
    protected void a(float scaleOfLayout) {
        float angle;
        if (rotateWhilePulling) {
            // This path is not clamped, so scale 1.0 gives 90 degrees and a larger scale keeps
            // turning.
            angle = scaleOfLayout * 90f;
        } else {
            // With rotateWhilePulling off, nothing turns until half scale, then it reaches 180
            // degrees at full scale: 0.5 → 0, 0.75 → 90, 1.0 → 180. Values outside that range are
            // clamped.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        // setRotate replaces the whole matrix, so each call sets the angle afresh instead of
        // adding to the last one.
        matrix.setRotate(angle, halfWidth, halfHeight);
        b_3.setImageMatrix(matrix);
    }

    @Override
    protected void b() {
        // The view animation spins the view; the image matrix keeps whatever angle pulling left it
        // at.
        b_3.startAnimation(rotateAnimation);
    }

    @Override
    protected void d() {
        b_3.clearAnimation();
        // Clearing the matrix means the next pull starts again from 0 degrees.
        resetMatrix();
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            b_3.setImageMatrix(matrix);
        }
    }

    @Override
    protected void c() {

    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

}
