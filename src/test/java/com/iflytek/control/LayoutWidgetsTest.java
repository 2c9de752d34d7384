/*
 * Robolectric checks on a 320x480 dp mdpi screen, where 1 dp is 1 px. PointView's width grows with
 * its dot count but is capped, ResizeLayout reports a height shrink, and ProgressView holds its
 * animation only while visible.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w320dp-h480dp-mdpi")
public class LayoutWidgetsTest {

	/**
	 * Text built by the size listener; it stays null until the listener fires.
	 */
	private String change;

	@Test
	public void pointViewWidthGrowsWithTheDotsUpToTheScreen() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PointView dots = new PointView(activity, null);
		dots.setPointNum(5);
		// 5 dots give a width of 140 px.
		assertEquals(140, dots.getLayoutParams().width);
		dots.setPointNum(30);
		// 30 dots give only 300 px, so the width stops growing with the count.
		assertEquals(300, dots.getLayoutParams().width);
		dots.setPointSelect(3);
		assertEquals(3, dots.getPointSelect());
	}

	@Test
	public void resizeLayoutReportsAShrinkLikeAKeyboardOpening() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ResizeLayout layout = new ResizeLayout(activity);
		layout.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {
			@Override
			public void onLayoutChanged(int left, int top, int right, int bottom, int oldHeight, boolean shrank) {
				change = oldHeight + "->" + (bottom - top) + " " + shrank;
			}
		});
		// The first layout has no earlier height to compare with, so nothing is reported.
		layout.layout(0, 10, 320, 480);
		assertNull(change);
		layout.layout(0, 10, 320, 250);
		// Height goes from 470 (480 - 10) to 240 (250 - 10), reported as a shrink.
		assertEquals("470->240 true", change);
	}

	@Test
	public void progressViewAnimatesOnlyWhileVisible() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ProgressView progress = new ProgressView(activity, null);
		assertNotNull(progress.getAnimation());
		progress.setVisibility(View.GONE);
		// GONE drops the animation and VISIBLE brings it back.
		assertNull(progress.getAnimation());
		progress.setVisibility(View.VISIBLE);
		assertNotNull(progress.getAnimation());
	}
}
