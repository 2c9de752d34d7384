/*
 * Shows a titleless, transparent-background dialog with a progress label and reports cancel and
 * dismiss to a Listener. Create it through newInstance. The listener is only a plain field, so an
 * instance re-created by the framework through its no-argument constructor has a null listener and
 * reports nothing.
 */
package com.iflytek.views;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.phresanduser.R;

public class CirclePercentDialog extends DialogFragment {

    private Listener listener;
    private TextView percentText;

    public static CirclePercentDialog newInstance(Listener listener) {
        CirclePercentDialog dialog = new CirclePercentDialog();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Before onCreateView has run there is no TextView, so the text is dropped; onCreateView then
     * sets the initial loading text.
     */
    public void setProgressText(String progressText) {

        if(percentText != null){

            percentText.setText(progressText);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside does not close the dialog, but setCancelable(true) below still lets the
        // back key cancel it.
        this.getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.circle_percent_dialog, container);
        percentText = (TextView) view.findViewById(R.id.progress);
        percentText.setText("正在加载");

        setCancelable(true);

        return view;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancelled dialog is also dismissed, so the listener normally receives
        // onCirclePercentDialogCanceled followed by onCirclePercentDialogDismiss.
        super.onCancel(dialog);

        if(listener != null){
            listener.onCirclePercentDialogCanceled(this);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This also fires for programmatic dismissals, not only after a cancel.
        if(listener != null){
            listener.onCirclePercentDialogDismiss(this);
        }

    }


    public static interface Listener {

        public void onCirclePercentDialogCanceled(CirclePercentDialog dialog);

        public void onCirclePercentDialogDismiss(CirclePercentDialog dialog);

    }

}
