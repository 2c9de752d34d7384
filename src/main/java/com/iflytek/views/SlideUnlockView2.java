/*
 * Draws a horizontal slide-to-unlock control: a block bitmap centered between a left text and
 * image and a right image and text, which the user drags sideways. Dragging moves the block and
 * fades the side it heads toward. A release far enough out reports an unlock and its side to
 * OnUnLockListener; any other release starts a return animation. The return animation (message 1,
 * every 5 ms) and an endless shimmer of the text gradients (message 2, every 50 ms) run as Handler
 * messages routed through UnlockHandler. state is 1 at rest, 3 while dragging and 2 once unlocked,
 * and reset() restores rest.
 */
package com.iflytek.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.phresanduser.R;

import java.lang.ref.WeakReference;

public class SlideUnlockView2 extends View {
    /**
     * True while the block animates back; ACTION_DOWN is ignored until animateBack finishes or
     * reset() clears it.
     */
    private boolean resetting = false;
    private float downX;
    private CharSequence leftText;
    private CharSequence rightText;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap blockBitmap;
    private int edgePadding;
    private int blockPadding;
    private int textPadding;
    /**
     * Opacity of the text and image on the side the block is dragged toward: 255 at rest, lowered
     * by updateAlpha as the drag grows.
     */
    private int alpha = 255;
    private int textSize;
    private int textColor;
    private float leftTextWidth;
    private float rightTextWidth;
    private boolean pressed = false;
    /**
     * Set on ACTION_DOWN only when the touch lands inside the block's hit circle; ACTION_MOVE does
     * nothing without it.
     */
    private boolean blockPressed;

    /**
     * 1 at rest or while returning, 3 while dragging, 2 once unlocked; onDraw pins the block to
     * the left edge in state 2.
     */
    public int state;
    /**
     * Latest touch x. moveX - downX is the block's offset from its centered position, read by
     * onDraw and stepped back to zero by animateBack.
     */
    private float moveX;
    private float moveY;
    Handler handler = new UnlockHandler(this);

    private LinearGradient leftShader;
    private LinearGradient rightShader;
    private Paint leftPaint;
    private Paint rightPaint;

    private Matrix leftMatrix = new Matrix();
    private Matrix rightMatrix = new Matrix();
    private int shimmerOffset = 0;
    /**
     * Pixels the shimmer shaders shift per 50 ms tick, 5 dp.
     */
    private float shimmerStep;

    public SlideUnlockView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        int[] shimmerColors = new int[]{
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 120, 120, 120),
                Color.argb(255, 255, 255, 255)
        };
        // The gradient spans 100 dp, stays grey over its first 70% and then turns white; MIRROR
        // tiling repeats it across the text, so shifting it makes a moving highlight.
        leftShader = new LinearGradient(0, 0, 100 * density, 0, shimmerColors, new float[]{
                0f, 0.7f, 1.0f
        }, Shader.TileMode.MIRROR);
        rightShader = new LinearGradient(0, 0, 100 * density, 0, shimmerColors, new float[]{
                0f, 0.7f, 1.0f
        }, Shader.TileMode.MIRROR);
        shimmerStep = 5 * density;

        leftPaint = new Paint();
        rightPaint = new Paint();

        state = 1;
        edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        blockPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textColor = Color.WHITE;
        int leftImageId = 0;
        int rightImageId = 0;
        int blockImageId = 0;
        CharSequence leftText = null;
        CharSequence rightText = null;

        // Attributes given in XML override the dp and sp defaults above, and each value is then
        // applied through its public setter, so construction and later calls take the same path.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideUnlockView2, defStyle, 0);
        final int count = arr.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = arr.getIndex(i);
            if (attr == R.styleable.SlideUnlockView2_blockImage) {
                blockImageId = arr.getResourceId(attr, 0);
            } else if (attr == R.styleable.SlideUnlockView2_leftImage) {
                leftImageId = arr.getResourceId(attr, 0);
            } else if (attr == R.styleable.SlideUnlockView2_rightImage) {
                rightImageId = arr.getResourceId(attr, 0);
            } else if (attr == R.styleable.SlideUnlockView2_leftText) {
                leftText = arr.getText(attr);
            } else if (attr == R.styleable.SlideUnlockView2_rightText) {
                rightText = arr.getText(attr);
            } else if (attr == R.styleable.SlideUnlockView2_textPadding) {
                textPadding = arr.getDimensionPixelSize(attr, textPadding);
            } else if (attr == R.styleable.SlideUnlockView2_slideUnlockView2TextSize) {
                textSize = arr.getDimensionPixelSize(attr, textSize);
            } else if (attr == R.styleable.SlideUnlockView2_slideUnlockView2TextColor) {
                textColor = arr.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.SlideUnlockView2_blockPadding) {
                blockPadding = arr.getDimensionPixelSize(attr, blockPadding);
            }
        }
        arr.recycle();

        setBlockImage(blockImageId);
        setSideImages(leftImageId, rightImageId);
        setTexts(leftText, rightText);
        setBlockPadding(blockPadding);
        setTextSize(textSize);
        setTextColor(textColor);
        setTextPadding(textPadding);

        // Starts the shimmer loop. animateShimmer reposts message 2 after each tick, so the loop
        // runs for as long as the view is reachable.
        handler.sendEmptyMessageDelayed(2, 50);
    }

    public SlideUnlockView2(Context context) {
        this(context, null);
    }

    public SlideUnlockView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Widths are remeasured on every frame, so text size changes made without setTexts still
        // place the images correctly.
        measureTexts();

        // draw left text
        leftPaint.reset();
        leftPaint.setColor(textColor);
        leftPaint.setTextSize(textSize);
        leftPaint.setShader(leftShader);
        // Only the side the block moves toward is faded; the other side stays opaque.
        if (pressed && moveX < downX) {
            leftPaint.setAlpha(alpha);
        } else {
            leftPaint.setAlpha(255);
        }
        leftPaint.setAntiAlias(true);
        if (leftText != null) {
            Paint.FontMetrics fontMetrics = leftPaint.getFontMetrics();
            Rect inRect = new Rect(0, 0, getWidth(), getHeight());
            int x = 0;
            // Centers the text baseline vertically: with height 100, font top -15 and bottom 4, y
            // = (100 - 4 + 15) / 2 = 55.
            int y = (int) ((inRect.bottom + inRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
            canvas.drawText(leftText.toString(), 0, leftText.length(), x, y, leftPaint);
        }

        // draw left image
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            // The left image sits just right of the left text, separated by textPadding.
            int x = (int) (leftTextWidth + textPadding);
            int y = (getHeight() - leftBitmap.getHeight()) / 2;
            canvas.drawBitmap(leftBitmap, x, y, leftPaint);
        }

        // draw right text
        rightPaint.reset();
        rightPaint.setColor(textColor);
        rightPaint.setTextSize(textSize);
        rightPaint.setShader(rightShader);
        if (pressed && moveX > downX) {
            rightPaint.setAlpha(alpha);
        } else {
            rightPaint.setAlpha(255);
        }
        rightPaint.setAntiAlias(true);
        if (rightText != null) {
            Paint.FontMetrics fontMetrics = rightPaint.getFontMetrics();
            Rect inRect = new Rect(0, 0, getWidth(), getHeight());
            int y = (int) ((inRect.bottom + inRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
            // The right text starts past the block's right edge, blockPadding, the right image and
            // textPadding: width 400, block 60, blockPadding 2, image 24 and textPadding 2 give
            // 200 + 30 + 2 + 24 + 2 = 258.
            int x = (getWidth() / 2) + (getBlockWidth() / 2) + blockPadding + (rightBitmap == null ? 0 : rightBitmap.getWidth()) + textPadding;
            canvas.drawText(rightText.toString(), 0, rightText.length(), x, y, rightPaint);
        }

        // draw right image
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            int x = (getWidth() / 2) + (getBlockWidth() / 2) + blockPadding;
            int y = (getHeight() - rightBitmap.getHeight()) / 2;
            canvas.drawBitmap(rightBitmap, x, y, rightPaint);
        }

        // draw block
        if (blockBitmap != null && !blockBitmap.isRecycled()) {
            int y = getDefaultBlockY();
            switch (state) {
                case 1:
                case 3:
                    // Block x is its centered x plus the drag offset, clamped inside the view:
                    // width 400 and block 60 give a centered x of 170, and a drag of +300 gives
                    // 470, clamped to 340.
                    int x = (int) (moveX - downX) + getDefaultBlockX();
                    if (x > getWidth() - getBlockWidth()) {
                        x = getWidth() - getBlockWidth();
                    } else if (x < 0) {
                        x = 0;
                    }
                    canvas.drawBitmap(blockBitmap, x, y, null);
                    break;
                case 2:
                    // Once unlocked, the block is drawn at the left edge whichever side was
                    // chosen.
                    canvas.drawBitmap(blockBitmap, 0, y, null);
                    break;
                default:
                    break;
            }

        }
    }

    public void setBlockImage(int resId) {
        // Non-positive ids are ignored and any earlier bitmap is kept; the constructor passes 0
        // when no attribute was set.
        if (resId > 0) {
            blockBitmap = BitmapFactory.decodeResource(getResources(), resId);
            postInvalidate();
        }
    }

    public void setBlockPadding(int padding) {
        this.blockPadding = padding;
    }

    public void setSideImages(int left, int right) {
        // Each side is replaced only when its id is positive.
        if (left > 0) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), left);
        }
        if (right > 0) {
            rightBitmap = BitmapFactory.decodeResource(getResources(), right);
        }
        postInvalidate();
    }

    public void setTexts(CharSequence leftText, CharSequence rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
        measureTexts();
        postInvalidate();
    }

    /**
     * The measured widths feed getLeftWidth and getRightWidth, which drive onMeasure and the fade
     * distances; leftTextWidth also positions the left image.
     */
    private void measureTexts() {
        leftPaint.setColor(textColor);
        leftPaint.setTextSize(textSize);
        leftTextWidth = leftPaint.measureText(leftText == null ? "" : leftText.toString());

        rightPaint.setColor(textColor);
        rightPaint.setTextSize(textSize);
        rightTextWidth = rightPaint.measureText(rightText == null ? "" : rightText.toString());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            float leftTextWidth = getLeftWidth();
            float rightTextWidth = getRightWidth();
            // Both sides take the wider of the two so the block stays centered; when they are
            // equal the values already match.
            if (leftTextWidth > rightTextWidth) {
                rightTextWidth = leftTextWidth;
            } else if (rightTextWidth > leftTextWidth) {
                leftTextWidth = rightTextWidth;
            } else {
                float temp = leftTextWidth;
                leftTextWidth = rightTextWidth;
                rightTextWidth = temp;
            }

            // For example, left 80, right 60, block 60 and blockPadding 2 give 2 * 80 + 60 + 4 =
            // 224.
            width = (int) (leftTextWidth + rightTextWidth
                    + (blockBitmap == null ? 0 : blockBitmap.getWidth())
                    + blockPadding * 2);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            int leftHeight = (leftBitmap == null ? 0 : leftBitmap.getHeight());
            int rightHeight = (rightBitmap == null ? 0 : rightBitmap.getHeight());
            int blockHeight = (blockBitmap != null ? blockBitmap.getHeight() : 0);
            // Height wraps to the tallest bitmap only. Text height is not counted, and the height
            // is 0 when no bitmap is set.
            height = Math.max(Math.max(leftHeight, rightHeight), blockHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!resetting) {
                        pressed = true;
                        downX = event.getX();
                        // In state 3 only downX is updated; moveX and the hit test are left
                        // unchanged.
                        if (state != 3) {
                            moveX = event.getX();
                            moveY = event.getY();
                            // The block rests at the view center, so the hit test uses a circle
                            // around that center with a radius of half the block width.
                            float cX = getWidth() / 2;
                            float cY = getHeight() / 2;
                            blockPressed = isPointInBlock(cX, moveX, cY, moveY);
                            Log.i("SlideUnlockView", "down......................");
                            postInvalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (blockPressed) {
                        state = 3;
                        moveX = event.getX();
                        moveY = event.getY();
                        // A positive distance is a rightward drag, faded against the right side's
                        // width plus blockPadding: right width 100, padding 2 and distance 51 give
                        // 255 - (int) 127.5 = 128.
                        float distance = moveX - downX;
                        if (distance > 0) {
                            updateAlpha(distance, getRightWidth() + blockPadding);
                        } else {
                            updateAlpha(-distance, getLeftWidth() + blockPadding);
                        }
                        postInvalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == 3) {
                        // distance is the block's would-be left x, its centered x plus the drag
                        // offset.
                        float offset = event.getX() - downX;
                        float distance = offset + getDefaultBlockX();
                        // A rightward release unlocks only when x reaches getWidth() - edgePadding
                        // - blockWidth.
                        if (offset > 0) {
                            // With width 400, block 60 and edgePadding 10 the limit is 330, so
                            // from centered x 170 an offset of +165 (335) unlocks and +150 (320)
                            // slides back.
                            if (distance < (getWidth() - edgePadding - getBlockWidth())) {
                                state = 1;
                                handler.sendEmptyMessageDelayed(1, 5);
                                resetting = true;
                            } else {
                                state = 2;
                                // The listener gets left = false for a rightward unlock.
                                if (unLockListener != null) {
                                    unLockListener.onSetUnLocked(this, false);
                                }
                            }
                        } else {
                            // A leftward release unlocks only once x is at or below edgePadding:
                            // with centered x 170, an offset of -165 gives 5 and unlocks, while
                            // -150 gives 20 and slides back.
                            if (distance > edgePadding) {
                                state = 1;
                                handler.sendEmptyMessageDelayed(1, 5);
                                resetting = true;
                            } else {
                                state = 2;
                                if (unLockListener != null) {
                                    unLockListener.onSetUnLocked(this, true);
                                }
                            }
                        }
                        blockPressed = false;
                        postInvalidate();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag is treated like a failed release, and the block slides
                    // back.
                    if (state == 3) {
                        state = 1;
                        handler.sendEmptyMessageDelayed(1, 5);
                        resetting = true;
                        postInvalidate();
                    }
                    blockPressed = false;
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when (pX, pY) lies within half the block width of (cX, cY). The radius uses integer
     * division, so a 61 px block gives radius 30.
     */
    public boolean isPointInBlock(float cX, float pX, float cY, float pY) {
        float distance = (float) Math.sqrt(Math.abs(cX - pX) * Math.abs(cX - pX)
                + Math.abs(cY - pY) * Math.abs(cY - pY));
        return distance <= (getBlockWidth() / 2);
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; once the view is collected,
     * messages are dropped and the shimmer loop stops.
     */
    private static class UnlockHandler extends Handler {
        private WeakReference<SlideUnlockView2> viewRef;

        public UnlockHandler(SlideUnlockView2 view) {
            viewRef = new WeakReference<SlideUnlockView2>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SlideUnlockView2 view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 1) {
                view.animateBack();
            } else if (msg.what == 2) {
                view.animateShimmer();
            }
        }
    }

    private OnUnLockListener unLockListener;

    public static interface OnUnLockListener {
        /**
         * left is true when the block was released at the left edge, false at the right edge.
         */
        public void onSetUnLocked(SlideUnlockView2 view, boolean left);
    }

    public void setOnUnLockListener(OnUnLockListener unLockListener) {
        this.unLockListener = unLockListener;
    }

    /**
     * Returns the control to rest after an unlock: moveX = downX recenters the block, the text
     * becomes opaque and new touches are accepted again.
     */
    public void reset() {
        state = 1;
        alpha = 255;
        resetting = false;
        moveX = downX;
        postInvalidate();
    }

    private void updateAlpha(float distance, float totalDistance) {
        // Prevents division by zero when a side has no text, image or padding.
        if (totalDistance <= 0) {
            return;
        }
        // Fades linearly from 255 with no drag to 0 once distance reaches totalDistance, clamped
        // to 0..255.
        alpha = 255 - (int) ((255 * distance) / totalDistance);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // requestLayout lets an AT_MOST width be recomputed from the new measurements.
        measureTexts();
        requestLayout();
        postInvalidate();
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        postInvalidate();
    }

    public float getLeftWidth() {
        // Total width of the left text, image and textPadding; this is the space beside the block
        // used for measuring and fading.
        return leftTextWidth + (leftBitmap == null ? 0 : leftBitmap.getWidth()) + textPadding;
    }

    public float getRightWidth() {
        return rightTextWidth + (rightBitmap == null ? 0 : rightBitmap.getWidth()) + textPadding;
    }

    private int getBlockWidth() {
        return (blockBitmap == null ? 0 : blockBitmap.getWidth());
    }

    private int getBlockHeight() {
        return (blockBitmap == null ? 0 : blockBitmap.getHeight());
    }

    private int getDefaultBlockX() {
        // Left x of the block when centered, e.g. (400 - 60) / 2 = 170.
        return (getWidth() - getBlockWidth()) / 2;
    }

    private int getDefaultBlockY() {
        return (getHeight() - getBlockHeight()) / 2;
    }

    /**
     * go back to the center
     */
    private void animateBack() {
        // Each step moves moveX 2% of the width toward downX, e.g. 8 px on a 400 px view every 5
        // ms, and snaps to downX once it crosses; with no offset left the loop ends.
        boolean finish = true;
        float offsetX = 0;
        int width = getWidth();
        if (moveX - downX > 0) {
            moveX -= 2 * width / 100f;
            offsetX = moveX - downX;
            if (offsetX <= 0) {
                offsetX = 0;
                moveX = downX;
            } else {
                finish = false;
            }
            updateAlpha(offsetX, getRightWidth() + blockPadding);
            postInvalidate();
            handler.sendEmptyMessageDelayed(1, 5);
        } else if (moveX - downX < 0) {
            moveX += 2 * width / 100f;
            offsetX = moveX - downX;
            if (offsetX >= 0) {
                offsetX = 0;
                moveX = downX;
            } else {
                finish = false;
            }
            updateAlpha(-offsetX, getLeftWidth() + blockPadding);
        }
        // Finishing clears queued return messages, sets state back to 1 and accepts touches again.
        if (!finish) {
            handler.sendEmptyMessageDelayed(1, 5);
            resetting = true;
        } else {
            handler.removeMessages(1);
            state = 1;
            resetting = false;
            postInvalidate();
        }
    }

    private void animateShimmer() {
        // Shifting the left gradient left and the right one right makes the highlights travel
        // outward from the block.
        leftMatrix.setTranslate(-shimmerOffset, 0);
        rightMatrix.setTranslate(shimmerOffset, 0);
        leftShader.setLocalMatrix(leftMatrix);
        rightShader.setLocalMatrix(rightMatrix);
        invalidate();
        // The float step is added to the int offset, and the fraction is truncated.
        shimmerOffset += shimmerStep;
        // Wraps to 0 before the int can overflow.
        if (shimmerOffset < 0 || shimmerOffset >= Integer.MAX_VALUE - 1000) {
            shimmerOffset = 0;
        }
        handler.sendEmptyMessageDelayed(2, 50);
    }
}
