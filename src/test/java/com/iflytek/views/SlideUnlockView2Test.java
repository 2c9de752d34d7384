/*
 * Tests SlideUnlockView2 drag gestures by feeding it events at y 30 and recording each unlock
 * callback's side. One test drags to the right edge while the view sits 100 pixels into its parent
 * and expects a right unlock. The other cancels a drag, lets pending work run, then starts a new
 * swipe off the block and expects no unlock at all.
 */
package com.iflytek.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideUnlockView2Test {

	/**
	 * Receives "left" or "right" per unlock callback and is shared by both tests; an empty string
	 * means no unlock happened.
	 */
	private final StringBuilder unlocked = new StringBuilder();

	/** A slider laid out at x 100..400 in its parent, recording each unlock's side. */
	private SlideUnlockView2 laidOutSlider() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SlideUnlockView2 view = new SlideUnlockView2(activity);
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(view);
		// The view is 300 pixels wide and starts 100 pixels into its parent. A position measured
		// from the parent therefore differs by 100 from one measured from the view itself.
		view.layout(100, 0, 400, 60);
		view.setOnUnLockListener(new SlideUnlockView2.OnUnLockListener() {
			@Override
			public void onSetUnLocked(SlideUnlockView2 v, boolean left) {
				unlocked.append(left ? "left" : "right");
			}
		});
		return view;
	}

	@Test
	public void dragToTheRightEdgeUnlocksRightEvenWhenTheViewIsNotAtTheParentsLeft() {
		SlideUnlockView2 view = laidOutSlider();

		// The drag runs from x 150 through 250 and is released at x 300, the view's full width
		// (400 minus 100). It must unlock exactly once, to the right.
		touch(view, MotionEvent.ACTION_DOWN, 150);
		touch(view, MotionEvent.ACTION_MOVE, 250);
		touch(view, MotionEvent.ACTION_UP, 300);

		assertEquals("right", unlocked.toString());
	}

	@Test
	public void aTouchOutsideTheBlockAfterACancelledDragDoesNotUnlock() {
		SlideUnlockView2 view = laidOutSlider();

		// the system takes the gesture mid-drag
		touch(view, MotionEvent.ACTION_DOWN, 150);
		touch(view, MotionEvent.ACTION_MOVE, 200);
		// ACTION_CANCEL ends the drag without a release. Idling the looper for a second lets any
		// delayed work the view posted in response run before the next gesture starts.
		touch(view, MotionEvent.ACTION_CANCEL, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// a new swipe that starts off the block
		touch(view, MotionEvent.ACTION_DOWN, 110);
		touch(view, MotionEvent.ACTION_MOVE, 250);
		touch(view, MotionEvent.ACTION_UP, 300);

		assertEquals("", unlocked.toString());
	}

	/**
	 * Sends a one-pointer event at y 30, the middle of the 60-pixel-high view, straight to
	 * onTouchEvent, then recycles it.
	 */
	private static void touch(SlideUnlockView2 view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
