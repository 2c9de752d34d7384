/*
 * Adapts a caller's list of SelectAudioDataModel items to a ListView, showing each item's getTitle
 * in the platform's one-line row. The list is kept by reference, not copied, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of audio files to pick from, one title each.
 */
public class SelectMusicAdapter extends BaseAdapter {
	/** An audio file shown in the list. */
	public interface SelectAudioDataModel {
		String getTitle();
	}

	private final Context mContext;
	private final List<? extends SelectAudioDataModel> mItems;

	public SelectMusicAdapter(Context context, List<? extends SelectAudioDataModel> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given. The platform layout's root is itself a
		// TextView, which is why the row can be cast directly.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mItems.get(position).getTitle());
		return convertView;
	}
}
