/*
 * Supplies, for each list position, a header view and a header id in addition to the usual list
 * adapter rows.
 */
package com.iflytek.control.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface HeaderListAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
