/*
 * Plain dialog that swallows the search key and tells an optional OnBackKeyListener about a
 * back-key press before letting the default handling run.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyAskDismissDialog extends Dialog {

    public interface OnBackKeyListener {
        public void onBackKey();
    }

    private OnBackKeyListener backKeyListener;

    public MyAskDismissDialog(Context context) {
        super(context);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }else{
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(backKeyListener != null){
                    backKeyListener.onBackKey();
                }
                
            }
            // Returning the superclass result keeps normal back-key behaviour after the listener
            // has been notified.
            return super.onKeyDown(keyCode, event);
        }
    }

}
