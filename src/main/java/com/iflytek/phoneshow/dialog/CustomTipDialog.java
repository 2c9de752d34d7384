/*
 * A plain Dialog with a title, a message and one confirm button, all built in the constructor.
 * Tapping the button closes the dialog and then calls the optional OnOkClock callback.
 */
package com.iflytek.phoneshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.phresanduser.R;

public class CustomTipDialog extends Dialog implements View.OnClickListener
{
    private TextView titleText;
    private TextView contentText;
    private TextView okText;
    private Context mContext;
    private OnOkClock mListener;

    public CustomTipDialog(Context context, String title, String content,
	    String okStr, OnOkClock listener)
    {
	super(context);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Colour value 0 is fully transparent, so only the inflated layout's own background shows.
	getWindow().setBackgroundDrawable(new ColorDrawable(0));
	mContext = context;
	mListener = listener;
	init(title, content, okStr);
    }

    private void init(String title, String content, String okStr)
    {
	View view = LayoutInflater.from(mContext).inflate(
		R.layout.cutom_tip_layout, null);
	titleText = (TextView) view.findViewById(R.id.title);
	contentText = (TextView) view.findViewById(R.id.content);
	okText = (TextView) view.findViewById(R.id.okBtn);

	titleText.setText(title);
	contentText.setText(content);
	okText.setText(okStr);

	okText.setOnClickListener(this);

	setContentView(view);
    }

    @Override
    public void onClick(View v)
    {
	if (okText == v)
	{
	    // The dialog is dismissed first, so the callback runs after it has closed. With a null
	    // listener the tap only closes the dialog.
	    this.dismiss();
	    if (mListener != null)
	    {
		mListener.OnOkClock();
	    }
	}
    }

    public interface OnOkClock
    {
	public void OnOkClock();
    }
}
