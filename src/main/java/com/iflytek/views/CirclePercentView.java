/*
 * Draws a filled circle, a progress ring starting at the top, an optional centred bitmap, and a
 * "prefix + percent%" label below the circle. Values come from XML attributes and code setters.
 * onMeasure sizes the view for the circle and label and derives the radius from the bitmap when
 * none is set. onDraw reads the shared percent field on every frame. setPercent clamps at 100 and
 * applies the value immediately; animateTo also has a stepped path that changes percent on a
 * background thread.
 */
package com.iflytek.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.DisplayUtil;
import com.iflytek.phresanduser.R;

public class CirclePercentView extends View {



    /**
     * circlePaint fills the big circle, strokePaint draws both arcs and is reused for the bitmap,
     * and textPaint draws the label.
     */
    private Paint circlePaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint textPaint = new Paint();
    
    private Bitmap circleBitmap;   //图案
	private float stripeWidth;   //带圆角的笔触宽度
	private int percent;		 //当前进度百分比值
	private int smallColor;		 //进度弧颜色
	private int smallFullColor;	 //进度弧背景色
	private int bigColor;		 //大圆背景色
	private int centerTextColor; //中间文字颜色
	private float centerTextSize;   //中间文字大小
	private int radius;			   //圆半径
	private String prefix = "当前进度 ";
	private int textMarginFromCircle;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are a 3dp stripe, 20sp text and a 5dp text margin; a radius of 0 means the
        // radius is derived from the bitmap during measuring.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyle, 0);
        stripeWidth = a.getDimension(R.styleable.CirclePercentView_stripeWidth, DisplayUtil.dipToPx(3, context));
        percent = a.getInteger(R.styleable.CirclePercentView_percent, 0);
        smallColor = a.getColor(R.styleable.CirclePercentView_smallColor, Color.RED);
        // 0x00FF00 has zero alpha, so the default ring background is fully transparent.
        smallFullColor = a.getColor(R.styleable.CirclePercentView_smallFullColor, 0x00FF00);
        bigColor = a.getColor(R.styleable.CirclePercentView_bigColor, Color.BLUE);
        centerTextSize = a.getDimensionPixelSize(R.styleable.CirclePercentView_centerTextSize, DisplayUtil.spToPx(20, context));
        centerTextColor = a.getColor(R.styleable.CirclePercentView_centerTextColor, Color.WHITE);
        radius = a.getDimensionPixelSize(R.styleable.CirclePercentView_radius, 0);
        textMarginFromCircle = a.getDimensionPixelSize(R.styleable.CirclePercentView_textMarginFromCircle, DisplayUtil.dipToPx(5, context));
        a.recycle();

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(bigColor);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(stripeWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setTextSize(centerTextSize);
        textPaint.setColor(centerTextColor);
    }

    /**
     * Sweep in degrees, recomputed in onDraw as percent × 3.6: 25 gives 90 and 100 gives 360.
     */
    private int currentAngle;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);


        // Example: a 100×80 px bitmap with a 60 px offset (30dp at density 2) gives 160×140, so
        // the radius is 80. Once the radius is non-zero it is not derived again.
        if (this.radius == 0 && this.circleBitmap != null) {
            int offset = DisplayUtil.dipToPx(30, getContext());
            int circleBitmapWidth = circleBitmap.getWidth() + offset;
            int circleBitmapHeight = circleBitmap.getHeight() + offset;
            if (circleBitmapHeight > circleBitmapWidth) {
                this.radius = circleBitmapHeight / 2;
            } else {
                this.radius = circleBitmapWidth / 2;
            }
        }

        //获取所需的宽度，它由 环占用的宽度+圆心占用的宽度组成
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            int width = 2 * radius + (int) (stripeWidth + 0.5);
            if (null != circleBitmap) {
                width = width < circleBitmap.getWidth() ? circleBitmap.getWidth() : width;
            }
            // Measuring with "100%", the widest label, keeps the width stable as the percent
            // changes.
            String text = (prefix==null?"":prefix) + "100%";
            float textWidth = textPaint.measureText(text);
            width = width < textWidth ? (int) (textWidth + 0.5) : width;

            widthSpecSize = width;
        }

        //获取所需的高度
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Line height is descent minus top, rounded up, plus 2 px, the same box onDraw uses
            // for the label.
            int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;

            int height = 2 * radius + (int) (stripeWidth + 0.5);
            if (null != circleBitmap) {
                height = height < circleBitmap.getHeight() ? circleBitmap.getHeight() : height;
            }
            // The label and the margins above and below it are stacked under the circle.
            height = height + fontHeight + 2 * textMarginFromCircle;

            heightSpecSize = height;
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int curPercent = this.percent;

        this.currentAngle = (int) (curPercent * 3.6);


        int x = getWidth() / 2;
        // The circle is centred horizontally and touches the top edge of the view.
        int y = this.radius;


        //画大圆背景
        canvas.drawCircle(x, y, this.radius, circlePaint);

        //环占用的矩形区域
        RectF strokeRectF_outter = new RectF(x - this.radius + stripeWidth, y - this.radius + stripeWidth, x + this.radius
                - stripeWidth, y + this.radius - stripeWidth);

        //画小扇形背景
        strokePaint.setColor(smallFullColor);
        // In Android's clockwise angle convention 270 degrees is twelve o'clock, so the full
        // background ring and then the progress arc both start at the top.
        canvas.drawArc(strokeRectF_outter, 270, 360, false, strokePaint);

        //画当前进度
        strokePaint.setColor(this.smallColor);
        canvas.drawArc(strokeRectF_outter, 270, currentAngle, false, strokePaint);

        //画圆心，以图片形式
        if (null != circleBitmap) {
            int bitmapX = x - circleBitmap.getWidth() / 2;
            int bitmapY = y - circleBitmap.getHeight() / 2;
            canvas.drawBitmap(circleBitmap, bitmapX, bitmapY, strokePaint);
        }

        String text = (prefix==null?"":prefix) +  curPercent + "%";
        // 获取文字的高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);
        int textX = x - (int) (textWidth / 2);
        // The label box starts one margin below the circle's bottom edge at 2 × radius.
        int textY = 2 * y + textMarginFromCircle;

        Rect bounds = new Rect(textX, textY,
                textX + (int) textWidth,
                textY + (int) Math.ceil(fm.descent - fm.top) + 2);

        // This centres the glyph box vertically in the label box. With fm.top = -40, fm.descent =
        // 8 and fm.bottom = 10, a box from 200 to 250 gives a baseline of (250 + 200 - 10 + 40) /
        // 2 = 240.
        int baseline = (int) ((bounds.bottom + bounds.top - fm.bottom - fm.top) / 2);
        // The x position uses the full view width, so the label is centred even when it is wider
        // than the circle.
        canvas.drawText(text, (getWidth() - textWidth) / 2, baseline, textPaint);
    }

    /**
     * 设置百分比，相当于进度的增长
     */
    public void setPercent(int percent) {
        // Only the upper bound is clamped, e.g. 150 becomes 100.
        if (percent > 100) {
            percent = 100;
        }
        animateTo(percent,false,false);
    }


    /**
     * Read on every iteration of the stepping loop, so a new target set while that loop runs
     * redirects it.
     */
    private int targetPercent;

    /**
     * The animated path runs on TaskExecutor and redraws with postInvalidate. The delay
     * grows by 2 ms every 20 steps: steps 0–19 sleep 3 ms, steps 20–39 sleep 5 ms.
     */
    private void animateTo(int target,boolean isAnimated,final boolean redraw) {
        targetPercent = target;

        if (isAnimated) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    int time = 1;
                    // The redraw path restarts from 0 and counts upward, ignoring the current
                    // value.
                    if (redraw) {
                        for (int j = 0; j < targetPercent; j++) {
                            if (j % 20 == 0) {
                                time = time + 2;
                            }
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            percent = j;
                            postInvalidate();
                        }
                    } else {
                        int i=0;
                        while (true) {
                            // The stepping path moves one point per iteration toward the target,
                            // e.g. 10 to 13 takes three steps before stopping.
                            if (percent == targetPercent) {
                                return;
                            }
                            if (i % 20 == 0) {
                                time = time + 2;
                            }
                            i++;
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (percent > targetPercent) {
                                percent--;
                            } else {
                                if (percent >= targetPercent) {
                                    return;
                                }
                                percent++;
                            }
                            postInvalidate();
                        }

                    }
                }
            });
        } else {
            // The immediate path, which setPercent uses.
            percent = targetPercent;
            postInvalidate();
        }
    }
    
    /**
     * 设置距离中心的距离
     */
    public void setRadius(int radius) {
    	// The new radius affects drawing on the next frame; the measured size only changes on a
    	// later layout pass.
    	this.radius = radius;
		postInvalidate();
    }
    
    /**
     * 设置中间区域显示的图标
     */
    public void setCircleBitmap(Bitmap circleBitmap) {
    	// The bitmap influences the radius only if the radius is still 0 at the next measure.
    	this.circleBitmap = circleBitmap;
    	postInvalidate();
    }
    
    /**
     * 设置进度前缀
     */
    public void setTextPrefix(String prefix) {
    	this.prefix = prefix;
    	postInvalidate();
    }

}
