/*
 * Shows a titleless notice dialog whose two tip texts are built from string resources, a small
 * inline icon span and the configured coloring string. Its OK and cancel controls both only close
 * it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ui.SessionManager;
import com.iflytek.ui.helper.RingtypeIconHelper;
import com.iflytek.voiceshow24.R;

public class NoticeMeDialog extends Dialog  implements OnClickListener{

	 private TextView tipText;
    private TextView tipText2;
	 private Context context;
	 private TextView okButton;
	 private TextView cancelButton;
	    public NoticeMeDialog(Context context) {
	    	super(context,R.style.ListDialog_Theme);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	        this.context = context;
	    	initView();
	    }
	    private void initView(){
	    	View view = LayoutInflater.from(context).inflate(R.layout.noticeme, null);
	    	 tipText = (TextView) view.findViewById(R.id.noticeme_tip);
          tipText2 = (TextView) view.findViewById(R.id.noticeme_tip2);
	    	 okButton = (TextView) view.findViewById(R.id.ok_btn);
	    	 cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
	    	 setContentView(view);
	    
	    	 okButton.setOnClickListener(this);
	    	 cancelButton.setOnClickListener(this);
	    	 
	    	 // Appending keeps the icon span between the two strings, so the first tip reads
	    	 // desc1, then the span from RingtypeIconHelper, then desc2.
	    	 tipText.append(context.getString(R.string.unsupport_diyring_desc1));
	    	 tipText.append(RingtypeIconHelper.getInstance().smallKuyinSpanned(context));
	    	 tipText.append(context.getString(R.string.unsupport_diyring_desc2));
	    	 
	    	 // The desc3 resource is a format string whose placeholder is filled from the session
	    	 // config's coloring string for this context.
	    	 tipText2.setText(String.format(context.getString(R.string.unsupport_diyring_desc3), SessionManager.getInstance().getConfig().getColoringStr(context)));
	    }
		@Override
		public void onClick(View v) {
			// Only the two buttons carry this listener, so both paths end in dismiss.
			if(v == okButton || v== cancelButton){
				dismiss();
			}
			
		}
	   

}
