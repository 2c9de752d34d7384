/*
 * Shows a titleless dialog with the scan layout over a transparent window, closing it on a tap on
 * its content or outside it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.iflytek.voiceshow24.R;

public class ScanQRCodeDialog extends Dialog implements OnClickListener{
	private Context context;
	public ScanQRCodeDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.context = context;
		initView();
	}
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.scan_qrcode, null);
		setContentView(view);
		// The listener sits on the root view, so any tap that no child consumes reaches onClick
		// and dismisses.
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	@Override
	public void onClick(View view) {
		 dismiss();
	}

}
