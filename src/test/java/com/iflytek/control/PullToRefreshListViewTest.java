/*
 * Checks, under Robolectric, that clicking the pull-to-refresh header twice fires the refresh
 * listener only once and leaves the header text on the refreshing label. The test builds the list
 * in a bare activity, gives it a two-item adapter, and counts refresh callbacks in a field that
 * the assertions read.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

	/**
	 * Counts onRefresh calls. It must end at 1 after two clicks, so a click made while a refresh
	 * is running must not start another one.
	 */
	private int refreshes;

	@Test
	public void tappingTheHeaderRefreshesOnceWhileRefreshing() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
		list.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		// The header is reached through its text view. The view two parents above the title is the
		// one clicked, so the test depends on that nesting in the header layout.
		TextView title = (TextView) list.findViewById(R.id.pull_to_refresh_text);

		((android.view.View) title.getParent().getParent()).performClick();
		((android.view.View) title.getParent().getParent()).performClick();

		assertEquals(1, refreshes);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), title.getText().toString());
	}
}
