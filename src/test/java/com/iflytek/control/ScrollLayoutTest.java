/*
 * Checks that ScrollLayout snaps to the nearest page after a partial scroll and clamps a page
 * index that is out of range. Three children are laid out in a 480 by 800 box, so each page is 480
 * pixels wide and page n starts at scroll x 480 times n.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScrollLayoutTest {

	private int changedTo = -1;

	@Test
	public void snapsToTheNearestPageAndClampsToThePages() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ScrollLayout layout = new ScrollLayout(activity, null);
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(activity));
		}
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		layout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChanged(int currentIndex) {
				changedTo = currentIndex;
			}
		});

		// 250 is past half of a 480-pixel page (240), so snapping picks page 1 and the listener is
		// told 1.
		layout.scrollTo(250, 0);
		layout.snapToDestination();
		assertEquals(1, layout.getCurScreen());
		assertEquals(1, changedTo);

		// Index 9 is beyond the last page, 2, so the layout is expected to clamp to 2 and scroll
		// to 2 × 480 = 960.
		layout.setToScreen(9);
		assertEquals(2, layout.getCurScreen());
		assertEquals(960, layout.getScrollX());
	}
}
