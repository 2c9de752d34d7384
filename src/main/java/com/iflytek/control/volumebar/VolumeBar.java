/*
 * A horizontal slider made of three children: a black track, a progress fill and a draggable round
 * thumb. Progress is a fraction from 0 to 1. onLayout turns it into child positions, and drag
 * callbacks from the thumb turn pixel moves back into progress, request a new layout and report to
 * an optional VolumeBarListener.
 */
package com.iflytek.control.volumebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.iflytek.control.audiocutview.DragListener;

public class VolumeBar extends ViewGroup implements DragListener {

	public interface VolumeBarListener {
		void onVolumeDragStart();

		void onVolumeChanged();

		void onVolumeDragEnd();
	}

	private VolumeProgressView trackView;

	private VolumeProgressView progressView;

	private VolumeThumbView thumbView;

	private float progress;

	private VolumeBarListener listener;

	/**
	 * Children are drawn in the order they are added: track first, then the fill over it, then the
	 * thumb on top.
	 */
	private void setUp(Context context) {
		trackView = new VolumeProgressView(context);
		this.addView(trackView);
		trackView.setColor(0xff000000);
		progressView = new VolumeProgressView(context);
		this.addView(progressView);
		thumbView = new VolumeThumbView(context);
		this.addView(thumbView);
		thumbView.setListener(this);

	}

	public VolumeBar(Context context) {
		super(context);
		setUp(context);
	}

	public VolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public VolumeBar(Context context, AttributeSet attrs, int defStyle) {			
		super(context, attrs, defStyle);
		setUp(context);
	}

	public void setProgress(float progress) {
		// Values outside 0 to 1 are ignored and the previous progress is kept.
		if (progress < 0 || progress > 1) {
			return;
		}
		this.progress = progress;
		this.requestLayout();
	}

	public float getProgress() {
		return progress;
	}

	public void setListener(VolumeBarListener listener) {
		this.listener = listener;
	}

	public void setThumbPaddingSpace(int paddingSpace) {
		if (thumbView != null) {
			thumbView.setPaddingSpace(paddingSpace);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int width = right - left;
		int height = bottom - top;
		int paddingSpace = thumbView.getPaddingSpace();
		// The thumb is laid out as a square with sides equal to the height, so it travels over
		// width - height pixels; for example, width 300, height 40 and progress 0.5 put its left
		// edge at 130.
		int thumbleft = (int) (progress * (width - height));
		int progressHeight = 5;
		int progressTop = (height - progressHeight) / 2;
		thumbView.layout(thumbleft, 0, thumbleft + height, height);
		// Fill and track are 5 pixels high, centred vertically and inset by the thumb's padding
		// space; the fill ends paddingSpace pixels past the thumb's left edge.
		progressView.layout(paddingSpace, progressTop, thumbleft + paddingSpace,
				progressTop + progressHeight);
		trackView.layout(paddingSpace, progressTop, width - paddingSpace,
				progressTop + progressHeight);
	}

	@Override
	public void onDragStart() {
		if (listener != null) {
			listener.onVolumeDragStart();
		}
	}

	@Override
	public void onDrag(int x, int y) {
		// The thumb reports dx as previous minus current x, so subtracting it moves the thumb with
		// the finger; for example, left 100 and a finger moved 10 pixels right give dx -10 and
		// left 110, which is then clamped to the track.
		int thumbLeft = (int) (thumbView.getLeft() - x);
		int maxLeft = getWidth() - thumbView.getWidth();
		if (thumbLeft < 0) {
			thumbLeft = 0;
		} else if (thumbLeft > maxLeft) {
			thumbLeft = maxLeft;
		}
		// Divides by the same travel that onLayout multiplies by, because the thumb is laid out as
		// wide as the bar is high.
		progress = thumbLeft * 1.f / maxLeft;
		if (listener != null) {
			listener.onVolumeChanged();
		}
		this.requestLayout();
	}

	@Override
	public void onDragFinish() {
		if (listener != null) {
			listener.onVolumeDragEnd();
		}
	}

	/**
	 * Both finishing callbacks report the same drag end to the listener.
	 */
	@Override
	public void onDragEnd() {
		if (listener != null) {
			listener.onVolumeDragEnd();
		}
	}

}
