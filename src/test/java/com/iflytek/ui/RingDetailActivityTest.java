package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingDetailActivityTest {
	@Test
	public void detailShowsTheRowsWorkAndRefusesAnEmptyComment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class)
				.putExtra("workid", "r002").putExtra("is_play", true).putExtra("reqforcomment", true);
		RingDetailActivity activity = Robolectric.buildActivity(RingDetailActivity.class, intent).setup().get();

		assertEquals("r002", ((TextView) activity.findViewById(R.id.ring_detail_title)).getText().toString());
		assertEquals(activity.getString(R.string.ring_detail_playing),
				((TextView) activity.findViewById(R.id.ring_detail_state)).getText().toString());
		activity.findViewById(R.id.ring_detail_send).performClick();
		assertEquals(activity.getString(R.string.ring_detail_comment_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAWorkIdTheDetailCloses() {
		RingDetailActivity activity = Robolectric.buildActivity(RingDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class)).setup().get();
		assertTrue(activity.isFinishing());
	}
}
