/*
 * Shows an AlertDialog with one text field held to 12 characters plus a positive and a negative
 * button, and reports the outcome through an EditBoxListener. initView installs the custom view,
 * the length watcher and both buttons with this object as their click handler. onClick then maps
 * the pressed button to onSave with the field's current text, or to onCancel.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iflytek.voiceshow24.R;

public class EditBoxDialog extends AlertDialog implements OnClickListener {

    public interface EditBoxListener {
        public void onSave(EditBoxDialog dialog, String editText);

        public void onCancel(EditBoxDialog dialog);
    }

    private EditBoxListener listener;
    private EditText editBox;
    private Context context;
    private String title;

    public EditBoxDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(EditBoxListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View dlgView = LayoutInflater.from(getContext()).inflate(
                R.layout.editbox_dialog_layout, null);
        setView(dlgView);
        setTitle(title);
        editBox = (EditText) dlgView.findViewById(R.id.edit_box);
        editBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // limit the input to 12 characters
                if (arg0.length() > 12) {
                    // Each pass removes the last character of the whole text; because editing the
                    // Editable inside afterTextChanged calls the watcher again, pasting to 15
                    // characters trims 15 to 14, then 13, then 12 before it stops.
                    arg0.delete(arg0.length() - 1, arg0.length());
                }
            }

        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.save_title), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.giveup), this);

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The neutral button is handled like the positive one, passing the field's text to
            // onSave.
            case BUTTON_NEUTRAL:
                if (null != listener) {
                    listener.onSave(EditBoxDialog.this, editBox.getText()
                            .toString());
                }
                break;
            case BUTTON_POSITIVE:
                if (null != listener) {
                    listener.onSave(EditBoxDialog.this, editBox.getText()
                            .toString());
                }
                break;
            // Only the cancel is reported here; closing the dialog after either button is left to
            // AlertDialog's own button handling.
            case BUTTON_NEGATIVE:
                if (null != listener) {
                    listener.onCancel(EditBoxDialog.this);
                }
                break;
            default:
                break;
        }
    }
}
