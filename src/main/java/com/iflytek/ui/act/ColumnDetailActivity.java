/*
 * Opens a ColumnDetailFragment for one column. The Column and source page id are passed from the
 * launching intent into the fragment's arguments, and key presses are forwarded to the fragment.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.StringUtils;

public class ColumnDetailActivity extends BaseFragmentActivity {

	private ColumnDetailFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent data) {
		fragment = new ColumnDetailFragment();
		Bundle bd;

		if (data == null) {
			finish();
		}

		// The "category" extra is expected to be a Column with a non-empty id; otherwise finish()
		// is called. The bundle keys match the intent keys.
		final Column category = (Column) data.getSerializableExtra("category");
		if (category == null || StringUtils.isEmpty(category.id)) {
			finish();
		}

		String fromPid = data.getStringExtra("from_pid");

		bd = new Bundle();
		bd.putString("from_pid", fromPid);
		bd.putSerializable("category", category);

		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees the key first, but its result is ignored, and the activity's default
		// handling always runs.
		if (null != fragment)
			fragment.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
