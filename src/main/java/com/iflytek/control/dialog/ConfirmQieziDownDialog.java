/*
 * Shows a borderless confirm dialog over a transparent window and reports only a confirm tap to an
 * OnConfirmListener. The constructor prepares the window before initView inflates the layout, and
 * every tap then goes through onClick, which calls the listener for the OK button and always
 * dismisses.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.iflytek.voiceshow24.R;

public class ConfirmQieziDownDialog extends Dialog implements OnClickListener{
	private Context context;
	private OnConfirmListener listener;
	public ConfirmQieziDownDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.context = context;
		initView();
	}
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_qiezi_down_dlg, null);
		View dlgLayout = view.findViewById(R.id.dlg_layout);
		Drawable d = context.getResources().getDrawable(R.drawable.white_round_corner_bg);
		// Alpha runs from 0 to 255, so 230 leaves the rounded background about 90 percent opaque.
		d.setAlpha(230);
		com.handmark.pulltorefresh.library.a.h.a(dlgLayout, d);
		
		View okBtn = view.findViewById(R.id.dlg_ok);
		okBtn.setOnClickListener(this);
		view.findViewById(R.id.dlg_cancel).setOnClickListener(this);
		setContentView(view);
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		// OK notifies the listener only when one is present; cancel and taps on the content view
		// fall straight through to dismiss.
		if(viewID == R.id.dlg_ok && listener != null){
			listener.onConfirm();
		}
		dismiss();
	}
	public interface OnConfirmListener{
		public void onConfirm();
	}

}
