/*
 * Drives an AlphabetView with synthetic touches and records its listener calls in one string. The
 * test checks that a slide reports a letter only when the touched letter changes, and that lifting
 * the finger reports a release after the letter reports.
 */
package com.iflytek.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlphabetViewTest {

	/**
	 * Each letter callback appends letter, touchTag and ";", and a release appends "up;". This
	 * lets the order and content of all calls be compared with a single assertEquals.
	 */
	private final StringBuilder events = new StringBuilder();

	@Test
	public void slidingReportsEachNewLetterAndTheRelease() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AlphabetView view = new AlphabetView(activity);
		view.setAlphabet(new String[]{"#", "A", "B", "C"});
		// The view is 400 pixels high and holds four letters. As the expected "A0;C1;up;" shows, y
		// 150 and y 160 both fall on A, so the second A touch adds nothing, and y 390 falls on C.
		// The first report carries touchTag 0 and the later one 1.
		view.layout(0, 0, 20, 400);
		view.setOnTouchLetterChangedListener(new AlphabetView.OnTouchLetterChangedListener() {
			@Override
			public void onTouchLetterChangedListener(String letter, int touchTag) {
				events.append(letter).append(touchTag).append(';');
			}
		});
		view.setOnTouchLetterReleasedListener(new AlphabetView.OnTouchLetterReleasedListener() {
			@Override
			public void onTouchLetterReleasedListener() {
				events.append("up;");
			}
		});

		touch(view, MotionEvent.ACTION_DOWN, 150);
		touch(view, MotionEvent.ACTION_MOVE, 160);
		touch(view, MotionEvent.ACTION_MOVE, 390);
		touch(view, MotionEvent.ACTION_UP, 390);

		assertEquals("A0;C1;up;", events.toString());
	}

	/**
	 * Builds a one-pointer event at x 10 and passes it straight to onTouchEvent, bypassing parent
	 * dispatch. The event is recycled back to the MotionEvent pool afterwards.
	 */
	private static void touch(AlphabetView view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
