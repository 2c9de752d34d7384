/*
 * Fills a list dialog with strings supplied by the caller and reports the choice: tapping row i
 * passes i and mItems[i] to OnDialogListItemListener, while the bottom button, labelled 取消, passes
 * -1 and null. Either action then dismisses the dialog, so bindView must have run to set mDialog.
 */
package com.iflytek.phoneshow.dialog.user;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.dialog.IDialogLogic;
import com.iflytek.phresanduser.R2;

public class DialogModifyUserLogic implements View.OnClickListener, AdapterView.OnItemClickListener, IDialogLogic{

	private String[] mItems;
	private OnDialogListItemListener mListener;
	private Context mContext;
	private BaseDialog mDialog;
	private ListView mListview;
	private TextView mBotBtn;
	
	public DialogModifyUserLogic(Context c, OnDialogListItemListener l, String[] items){
		this.mContext = c;
		this.mListener = l;
		this.mItems = items;
	}
	
	@Override
	public void bindView(View dialogView, BaseDialog dialog) {
		this.mDialog = dialog;
		mListview = (ListView) dialogView.findViewById(R2.Id.listview);
		mBotBtn = (TextView) dialogView.findViewById(R2.Id.lastTv);
		mBotBtn.setText("取消");
		mBotBtn.setOnClickListener(this);
		// The same mItems array backs the adapter and the text lookup in onItemClick.
		DialogBotListAdapter adapter = new DialogBotListAdapter(mContext, mItems);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if(mListener != null){
			mListener.onItemClicked(position, mItems[position]);
		}
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if(mListener != null){
			// -1 with null text marks the cancel button rather than a row.
			mListener.onItemClicked(-1, null);
		}
		mDialog.dismiss();
	}
	
	/**
	 * position is the tapped row index, or -1 when the cancel button was pressed.
	 */
	public interface OnDialogListItemListener{
		public void onItemClicked(int position, String text);
	}
}
