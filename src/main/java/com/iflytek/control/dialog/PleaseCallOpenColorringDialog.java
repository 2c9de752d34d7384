/*
 * Wraps a MyDialog that asks the user to open the service by phone and builds its view lazily on
 * the first show. The OK text opens the dialer and cancel closes the dialog; both go through
 * onClick, which dismisses after either action.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.voiceshow24.R;

public class PleaseCallOpenColorringDialog implements OnClickListener{
	private MyDialog dialog;
	private TextView descText;
	private TextView okButton;
	private View cancelButton;
	private Context context;
	public PleaseCallOpenColorringDialog(Context context){
		this.context = context;
	}
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.please_call_opencolorring_dialog, null);
		 descText = (TextView) view.findViewById(R.id.desc);
		 okButton = (TextView) view.findViewById(R.id.dlg_ok);
		 cancelButton = view.findViewById(R.id.dlg_cancel);
		 okButton.setOnClickListener(this);
		 cancelButton.setOnClickListener(this);
		 dialog=  new MyDialog(context);
		 dialog.setContentView(view);
		 setupText();
		 
	}
	private void setupText(){
		descText.setText(R.string.open_ring_by_caller);
		// The button tip resource takes two placeholders, filled here with fixed literals.
		String text = String.format(context.getString(R.string.open_ring_by_caller_btn_tip),"12530222","彩铃");
		okButton.setText(text);
	}
	
	public void show(){
		// The view is built once and kept, so later shows reuse the same dialog and texts.
		if(dialog == null){
			initView();
		}
		dialog.show();
	}
	public void dismiss(){
		// Before the first show there is no dialog, so this does nothing.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	@Override
	public void onClick(View view) {
		if(view == okButton){//打12530222
			Intent intent=new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:12530222"));
			// An AnimationActivity context gets its own startActivity overload with push-in and
			// push-out animations.
			if(context instanceof AnimationActivity){
				((AnimationActivity) context).startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
			}else{
				context.startActivity(intent);
			}
			dismiss();
		}else if(view == cancelButton){
			dismiss();
		}
	}
}
