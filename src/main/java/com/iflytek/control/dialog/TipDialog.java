/*
 * Shows a one-button message dialog built in the constructor. A single tip view shows either the
 * content text, with one substring optionally coloured, or else the title. A click on the ok
 * button calls the optional OkClickListener and closes the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

public class TipDialog implements View.OnClickListener {
	Context context;
	private OkClickListener listener;

	private MyDialog dialog;

	private TextView tipText;
	private View okButton;
	
	private String titleText;
	private String contentText;
	private String highlightText;

	public interface OkClickListener {
		public void onClickOk();
	}

	public TipDialog(Context context, String title, String contentText, String highLightText) {
		this.context = context;
		this.titleText = title;
		this.contentText = contentText;
		this.highlightText = highLightText;
		initViews();
	}

	public void setOnOkListener(OkClickListener listener) {
		this.listener = listener;
	}

	protected void initViews() {
		dialog = new MyDialog(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.seting_success_dialog, null);

		tipText = (TextView) v.findViewById(R.id.tipdlgtip);
		okButton = v.findViewById(R.id.tipdlgok);
		okButton.setOnClickListener(this);
		dialog.setContentView(v);
		//设置提示语
		if(StringUtils.isNotEmpty(contentText)){
			if(StringUtils.isNotEmpty(highlightText)){
				int startIndex = contentText.lastIndexOf(highlightText);
				if(startIndex != -1){
					SpannableString tipSpan = new SpannableString(contentText);
					tipSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.set_colorring_effecttime_color)), startIndex, startIndex + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipText.setText(tipSpan);
				}else{
					tipText.setText(contentText);
				}
			}else{
				tipText.setText(contentText);
			}
		}else if(StringUtils.isNotEmpty(titleText)){
			tipText.setText(titleText);
		}
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog closes after the listener runs, and it also closes when no listener is set.
		if (v == okButton) {
			if (listener != null) {
				listener.onClickOk();
			}
		}
		dialog.dismiss();
	}

}
