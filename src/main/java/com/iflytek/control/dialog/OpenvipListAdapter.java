/*
 * Supplies the rows of a two-entry list, each with an icon, a title and a subtitle taken from
 * parallel resource arrays. getView inflates a row once and keeps its views in a ViewHolder tag
 * for reuse, then fills them per position. Rows 0 and 1 build their text with inline icon spans or
 * the configured coloring string, and any later position falls back to the plain resources.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ui.helper.RingtypeIconHelper;
import com.iflytek.ui.SessionManager;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

public class OpenvipListAdapter extends BaseAdapter{
	/**
	 * titleResIds sets the row count, so subTitleResIds and iconResIds need at least as many
	 * entries or getView indexes past their end.
	 */
	private int titleResIds[] = new int[]{
		R.string.open_kuyin_vip_desc00,
		R.string.open_kuyin_vip_desc1,
		};
	private int subTitleResIds[] = new int[]{
		R.string.open_kuyin_vip_sub_desc0,
		R.string.open_kuyin_vip_sub_desc1,
		};
	private int iconResIds[] = new int[]{
			R.drawable.open_vip_0,
			R.drawable.open_vip_1,
	};
	private Context context;
	private int paddingSide;
	private int paddingTop;
	private int paddingBottom;
	public OpenvipListAdapter(Context context){
		this.context = context;
		paddingTop = DensityUtil.dipToPx(16.0F,context);
		paddingSide = DensityUtil.dipToPx(12.0F,context);
		paddingBottom = DensityUtil.dipToPx(30.0F,context);
	}
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView subTitle;
	}

	@Override
	public int getCount() {
		return titleResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; every position returns null here and its position as the id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.open_kuyin_vip_desc_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title =  (TextView) convertView.findViewById(R.id.title);
			
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position == 0){
			holder.subTitle.setVisibility(View.VISIBLE);
			// Clearing first matters because a recycled row still holds its previous text, and
			// append would add to it.
			holder.subTitle.setText("");
			holder.subTitle.append("带");
			holder.subTitle.append(RingtypeIconHelper.getInstance().buildSizedSpanned(context, R.drawable.ring_colorring,22,14));
			holder.subTitle.append(context.getString(subTitleResIds[position]));
		}else if(position == 1){
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.subTitle.setText(String.format(context.getString(subTitleResIds[position]),SessionManager.getInstance().getConfig().getColoringStr(context)));
		}else{
			// Positions from 2 on hide the subtitle when its string is empty rather than leave a
			// blank line.
			String desc = context.getString(subTitleResIds[position]);
			if(StringUtils.isEmpty(desc)){
				holder.subTitle.setVisibility(View.GONE);
			}else{
				holder.subTitle.setVisibility(View.VISIBLE);
				holder.subTitle.setText(desc);
			}
		}
		
		 
		holder.icon.setImageResource(iconResIds[position]);
		if(position == 0){
			// Row 0's title ignores titleResIds and is assembled from desc00, the small icon span
			// and desc01.
			holder.title.setText("");
			holder.title.append(context.getString(R.string.open_kuyin_vip_desc00));
			holder.title.append(RingtypeIconHelper.getInstance().smallKuyinSpanned(context));
			holder.title.append(context.getString(R.string.open_kuyin_vip_desc01));

		}else if(position == 1){
			holder.title.setText(String.format(context.getString(titleResIds[position]),SessionManager.getInstance().getConfig().getColoringStr(context)));
		}else{
			holder.title.setText(titleResIds[position]);
		}
		
		convertView.getLayoutParams();
		// Only the row at position 5 gets the 30dp bottom padding; every other row has 16dp top,
		// 12dp sides and no bottom padding.
		if(position == 5){
			convertView.setPadding(paddingSide, paddingTop, paddingSide, paddingBottom);
		}else{
			convertView.setPadding(paddingSide, paddingTop, paddingSide, 0);
		}
		
		return convertView;
	}

}
