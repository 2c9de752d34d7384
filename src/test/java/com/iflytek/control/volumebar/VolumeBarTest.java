/*
 * Checks VolumeBar's drag handling: how progress maps to the thumb's position, how drag deltas
 * change progress and where it clamps, and the order in which the listener hears start, change and
 * end.
 */
package com.iflytek.control.volumebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolumeBarTest {

	private final StringBuilder events = new StringBuilder();

	@Test
	public void draggingTheThumbSetsTheProgressWithinTheTrack() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		VolumeBar bar = new VolumeBar(activity);
		bar.setListener(new VolumeBar.VolumeBarListener() {
			@Override
			public void onVolumeDragStart() {
				events.append("start;");
			}

			@Override
			public void onVolumeChanged() {
				events.append("changed;");
			}

			@Override
			public void onVolumeDragEnd() {
				events.append("end;");
			}
		});
		bar.setProgress(0.5f);
		bar.measure(0, 0);
		bar.layout(0, 0, 240, 40);
		// At progress 0.5 in a bar 240 wide, the thumb, the third child, sits at left 100; the
		// test relies on this as the track geometry.
		assertEquals(100, bar.getChildAt(2).getLeft());

		bar.onDragStart();
		// A delta of -50 raises progress from 0.5 to 0.75, so a negative x delta increases it. The
		// later -500 would overshoot and is expected to stop at 1.
		bar.onDrag(-50, 0);
		bar.onDragEnd();
		assertEquals(0.75f, bar.getProgress(), 0.001f);

		bar.onDrag(-500, 0);
		assertEquals(1f, bar.getProgress(), 0.001f);
		// The drag made after onDragEnd still reports changed, but no start or end, hence the
		// single trailing changed tag.
		assertEquals("start;changed;end;changed;", events.toString());

		// setProgress clamps as well: 2 reads back as 1.
		bar.setProgress(2f);
		assertEquals(1f, bar.getProgress(), 0.001f);
	}
}
