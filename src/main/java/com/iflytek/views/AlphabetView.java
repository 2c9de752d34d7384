/*
 * Splits its height into equal slots, one per label. A touch maps the finger's y to a slot, keeps
 * it in touchedIndex, redraws with that label bold, and reports the down and each later slot
 * change to one listener and the lift or cancel to another. An empty label array draws nothing and
 * leaves touch handling to View.
 */
package com.iflytek.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar (A–Z and the like). Touching or sliding over it reports the letter under the
 * finger; lifting the finger reports the release.
 */
public class AlphabetView extends View {

	/** touchTag: the finger went down on a letter */
	public static final int TOUCH_DOWN = 0;
	/** touchTag: the finger slid onto another letter */
	public static final int TOUCH_MOVE = 1;

	/**
	 * Never null, because setAlphabet swaps null for an empty array, so checking the length is
	 * enough.
	 */
	private String[] alphabet = new String[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 while no finger is down; otherwise the slot drawn in bold.
	 */
	private int touchedIndex = -1;
	private OnTouchLetterChangedListener letterChangedListener;
	private OnTouchLetterReleasedListener letterReleasedListener;

	public AlphabetView(Context context) {
		this(context, null);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAlphabet(String[] alphabet) {
		// Turning null into an empty array lets onDraw and onTouchEvent test only the length.
		this.alphabet = alphabet == null ? new String[0] : alphabet;
		invalidate();
	}

	public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
		this.letterChangedListener = listener;
	}

	public void setOnTouchLetterReleasedListener(OnTouchLetterReleasedListener listener) {
		this.letterReleasedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (alphabet.length == 0) {
			return;
		}
		// For example, a height of 520 with 26 labels gives slots of 20 px.
		float itemHeight = (float) getHeight() / alphabet.length;
		// The text is 80% of the smaller of slot height and view width, so labels fit whichever is
		// tighter.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < alphabet.length; i++) {
			paint.setFakeBoldText(i == touchedIndex);
			// The baseline sits 20% of a slot above the slot's bottom: slot 0 draws at y 16 for 20
			// px slots.
			canvas.drawText(alphabet[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no labels or no height the slot mapping below cannot work, so the event goes to
		// View.
		if (alphabet.length == 0 || getHeight() <= 0) {
			return super.onTouchEvent(event);
		}
		// For example, y 250 in a 520 px view with 26 labels gives (int) 12.5 = 12; a y outside
		// the view is clamped to 0 or 25 on the next line.
		int index = (int) (event.getY() / getHeight() * alphabet.length);
		index = Math.max(0, Math.min(alphabet.length - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchedIndex = index;
				notifyLetter(TOUCH_DOWN);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving inside the same slot sends nothing; only crossing into another slot
				// reports TOUCH_MOVE.
				if (index != touchedIndex) {
					touchedIndex = index;
					notifyLetter(TOUCH_MOVE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The highlight is cleared before the release listener hears of it.
				touchedIndex = -1;
				invalidate();
				if (letterReleasedListener != null) {
					letterReleasedListener.onTouchLetterReleasedListener();
				}
				break;
			default:
				break;
		}
		// Every event is consumed while labels exist, so the view keeps receiving the move and up
		// events of the gesture.
		return true;
	}

	/**
	 * Called only after touchedIndex is set to a clamped index, so the array read stays in range.
	 */
	private void notifyLetter(int touchTag) {
		invalidate();
		if (letterChangedListener != null) {
			letterChangedListener.onTouchLetterChangedListener(alphabet[touchedIndex], touchTag);
		}
	}

	public interface OnTouchLetterChangedListener {
		void onTouchLetterChangedListener(String letter, int touchTag);
	}

	public interface OnTouchLetterReleasedListener {
		void onTouchLetterReleasedListener();
	}
}
