/*
 * Checks that StickyHeaderAdapter wraps each row of a HeaderListAdapter in a WrapperView and gives
 * a header view only to the first row of each header group. Names supplies three rows whose header
 * id is their first character, so Anna and Alex share one section and Bert starts another.
 */
package com.iflytek.control.stickylistheaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickyHeaderAdapterTest {

	/**
	 * The header id is the char value of the first letter, so rows 0 and 1 share an id and row 2
	 * differs. The header view shows that letter and reuses convertView when one is given.
	 */
	private static class Names extends ArrayAdapter<String> implements HeaderListAdapter {
		Names(Activity activity) {
			super(activity, android.R.layout.simple_list_item_1, new String[]{"Anna", "Alex", "Bert"});
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView header = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			header.setText(getItem(position).substring(0, 1));
			return header;
		}

		@Override
		public long getHeaderId(int position) {
			return getItem(position).charAt(0);
		}
	}

	@Test
	public void onlyTheFirstRowOfASectionCarriesTheHeader() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		StickyHeaderAdapter adapter = new StickyHeaderAdapter(activity, new Names(activity));
		android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);

		WrapperView first = adapter.getWrapperView(0, null, parent);
		WrapperView second = adapter.getWrapperView(1, null, parent);
		// The first wrapper is passed back as convertView for row 2, so the test also covers
		// recycling: the reused wrapper must receive Bert's header and item, with the item as its
		// first child.
		WrapperView third = adapter.getWrapperView(2, first, parent);

		assertNotNull(first.header);
		assertNull(second.header);
		assertEquals("B", ((TextView) third.header).getText().toString());
		assertEquals("Bert", ((TextView) third.item).getText().toString());
		assertEquals(third.item, third.getChildAt(0));
	}
}
