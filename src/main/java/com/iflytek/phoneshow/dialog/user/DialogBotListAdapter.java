package com.iflytek.phoneshow.dialog.user;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of the bottom list dialog, one text line per item, in the order given.
 */
public class DialogBotListAdapter extends ArrayAdapter<String> {

	public DialogBotListAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
