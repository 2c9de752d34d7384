/*
 * Base dialog with the ListDialog_Theme style, no title and a transparent window background;
 * subclasses get onBackKeyPressed as a hook that runs on a back-key press before the default key
 * handling.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;

import com.iflytek.voiceshow24.R;

/**
 * 自定义Dialog
 *
 *         自定义样式的Dialog 负责对话框样式构造工作 对于具体的对话框的功能则由子类实现
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.ListDialog_Theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty by default, so back behaves as for a plain Dialog unless overridden.
     */
    protected void onBackKeyPressed() {

    }
}
