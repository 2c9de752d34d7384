/*
 * Builds each cell in code as a vertical LinearLayout holding an ImageView and then a TextView.
 * Recycled cells are reused by reading those two children back by index. Row ids are the effects'
 * own ids.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;

import com.iflytek.utility.ResourceUtil;

import java.util.List;

/**
 * Grid/list adapter of the voice-change effects: each cell shows the effect's picture (a drawable
 * named by getPicName for type 0, else the item's own bitmap) over its title.
 */
public class VoiceChangeAdapter extends BaseAdapter {

	/** One voice-change effect as the adapter shows it. */
	public interface VoiceChangeDataInterface {
		String getTitle();

		String getPicName();

		int getId();

		/** 0: picture is a drawable named getPicName(); otherwise a bitmap held by the item. */
		int getPicType();

		Bitmap getBitmap();

		void setBitmap(Bitmap bitmap);
	}

	private final Context context;
	/**
	 * The list is held, not copied; changes to it show after notifyDataSetChanged.
	 */
	private final List<? extends VoiceChangeDataInterface> items;

	public VoiceChangeAdapter(Context context, List<? extends VoiceChangeDataInterface> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public VoiceChangeDataInterface getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell;
		// A recycled view that is not a LinearLayout is dropped and a new cell built; child 0 must
		// stay the image and child 1 the title, as the lookups below expect.
		if (convertView instanceof LinearLayout) {
			cell = (LinearLayout) convertView;
		} else {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.addView(new ImageView(context));
			cell.addView(new TextView(context));
		}
		VoiceChangeDataInterface item = getItem(position);
		ImageView image = (ImageView) cell.getChildAt(0);
		if (item.getPicType() == 0) {
			int resId = ResourceUtil.getDrawableId(context, item.getPicName());
			// Only an id above 0 is used; otherwise the image is cleared so a reused cell does not
			// keep the previous effect's picture.
			if (resId > 0) {
				image.setImageResource(resId);
			} else {
				image.setImageDrawable(null);
			}
		} else {
			// A null bitmap clears the image in the same way.
			image.setImageBitmap(item.getBitmap());
		}
		((TextView) cell.getChildAt(1)).setText(item.getTitle());
		return cell;
	}
}
