/*
 * A reusable, non-full-screen dialog fragment with a message and one or two buttons. Static show
 * helpers build it with texts and a callback, show it and return it. onCreateView then binds the
 * views and applies the stored message, button texts and mode. Button, message, cancel and dismiss
 * events all go to one IOnTwoSelectionDialogListener. DefaultTwoSelectDialogListener adapts the
 * simpler select interfaces to it and dismisses on either button.
 */
package com.iflytek.phoneshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.phresanduser.R;
import com.iflytek.views.BaseDialogFragment;

//公共使用两个按钮的对话框（非全屏），有message
public class TwoSelectionDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onStart() {
    	super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int padding = DensityUtil.dipToPx(40f, getActivity());
        getDialog().getWindow().setLayout(dm.widthPixels - padding, getDialog().getWindow().getAttributes().height);
    }
    
    
	public static final int MODE_NORMAL = 1;

	public static final int MODE_SINGLE = 2;

    /**
     * Receives every event from the dialog; each implementation decides whether to dismiss it.
     */
    public static interface IOnTwoSelectionDialogListener{

        void onClickLeft(TwoSelectionDialog dialog);

        void onClickRight(TwoSelectionDialog dialog);

        void onDismiss(TwoSelectionDialog dialog);

        void onClickMessage(TwoSelectionDialog dialog);
    }
    
    /**
     * isLeft picks which button fires the IOnSelectListener, while the IOnSelectListener2 hears
     * both buttons. Either button then closes the dialog with dismissAllowingStateLoss, which also
     * works after the activity's state is saved.
     */
    public static class DefaultTwoSelectDialogListener implements IOnTwoSelectionDialogListener {

        public DefaultTwoSelectDialogListener(boolean isLeftButtonListener, IOnSelectListener listener, IOnSelectListener2 l2) {
            this.isLeft = isLeftButtonListener;
            selectListener = listener;
            selectListener2 = l2;
        }

        @Override
        public void onClickLeft(TwoSelectionDialog dialog) {
            if (isLeft && selectListener != null) {
                selectListener.onSelected(dialog);
            }
            if (selectListener2 != null) {
                selectListener2.onSelectedLeft(dialog);
            }
            dialog.dismissAllowingStateLoss();
        }

        @Override
        public void onClickRight(TwoSelectionDialog dialog) {
            if (!isLeft && selectListener != null) {
                selectListener.onSelected(dialog);
            }
            if (selectListener2 != null) {
                selectListener2.onSelectedRight(dialog);
            }
            dialog.dismissAllowingStateLoss();
        }

        /**
         * The default adapter ignores dismissals and message taps.
         */
        @Override
        public void onDismiss(TwoSelectionDialog dialog) {
           
        }

        @Override
        public void onClickMessage(TwoSelectionDialog dialog)
        {
        
        }

        private IOnSelectListener selectListener;
        
        private IOnSelectListener2 selectListener2;

        private boolean isLeft;

    }
	
	/**
	 * Single callback fired by only one button, the one chosen by isLeftButtonListener.
	 */
	public interface IOnSelectListener{
		
		 void onSelected(TwoSelectionDialog dialog);
	}
	
	public interface IOnSelectListener2 {
        void onSelectedLeft(TwoSelectionDialog dialog);
        
        void onSelectedRight(TwoSelectionDialog dialog);
	}
	
    /**
     * Each show helper builds the dialog, shows it with a null tag and returns it so the caller
     * can change it later.
     */
    public final static TwoSelectionDialog showRightClickDialog(FragmentActivity context, String message, String leftStr,
            String rightStr, final IOnTwoSelectionDialogListener listener) {
    
          TwoSelectionDialog dialog = new TwoSelectionDialog(context,
          message, leftStr, rightStr, listener);
                dialog.show(context.getFragmentManager(), null);
               return dialog;
        

    }
    
    /**
     * Passing false makes only the right button fire the listener; the left one just dismisses.
     */
    public final static TwoSelectionDialog showRightClickDialog(FragmentActivity context, String message, String leftStr,
            String rightStr, final IOnSelectListener listener) {
    
          TwoSelectionDialog dialog = new TwoSelectionDialog(context,
          message, leftStr, rightStr, false,listener);
                dialog.show(context.getFragmentManager(), null);
               return dialog;
        

    }
    
    public final static TwoSelectionDialog showRightClickDialog(FragmentActivity context, String message, String leftStr,
            String rightStr, final IOnSelectListener2 listener) {
    
          TwoSelectionDialog dialog = new TwoSelectionDialog(context,
          message, leftStr, rightStr, false,listener);
                dialog.show(context.getFragmentManager(), null);
               return dialog;
        

    }
    
    /**
     * Uses "取消" (cancel) as the left label and "确定" (confirm) as the right label, so confirm fires
     * the listener.
     */
    public final static TwoSelectionDialog showRightClickDialog(FragmentActivity context, String message,
            final IOnSelectListener listener) {
        return showRightClickDialog(context, message, "取消", "确定", listener);
    }
    
    
    /**
     * The right text is empty and MODE_SINGLE hides that button, and true makes the left button
     * fire the listener. Because setMode runs before show, it only stores the mode, and
     * onCreateView applies it.
     */
    public final static TwoSelectionDialog showSingleSelDialog(FragmentActivity context, String message, String btnStr,
            final IOnSelectListener listener) {
    
          TwoSelectionDialog dialog = new TwoSelectionDialog(context,
          message, btnStr, "", true,listener);
          dialog.setMode(TwoSelectionDialog.MODE_SINGLE);
                dialog.show(context.getFragmentManager(), null);
               return dialog;
    }

    /**
     * These values come from a constructor or a setter and are pushed into the views in
     * onCreateView.
     */
    private Context context;
    private String msg;
    private String leftButtonText;
    private String rightButtonText;

    private IOnTwoSelectionDialogListener dialogListener;
    
	private TextView msgTextView;

    private TextView leftView;
    
    private TextView rightView;

    private View sepView;

    /**
     * Stays 0 unless setMode is called, and 0 gives the normal two-button layout.
     */
    private int mode;

    public TwoSelectionDialog(Context context, String message,
            String left_text,String right_text,
            IOnTwoSelectionDialogListener listener){
    	this.context =context;
    	this.msg= message;
    	this.leftButtonText = left_text;
    	this.rightButtonText = right_text;
    	this.dialogListener = listener;
    }
    
    public TwoSelectionDialog(Context context, String message,
    		String left_text,String right_text, boolean isLeftButtonListener, IOnSelectListener listener){
    	this.context =context;
    	this.msg= message;
    	this.leftButtonText = left_text;
    	this.rightButtonText = right_text;
    	this.dialogListener = new DefaultTwoSelectDialogListener(isLeftButtonListener, listener, null);
    }
    
    public TwoSelectionDialog(Context context, String message,
            String left_text,String right_text, boolean isLeftButtonListener, IOnSelectListener2 listener){
        this.context =context;
        this.msg= message;
        this.leftButtonText = left_text;
        this.rightButtonText = right_text;
        this.dialogListener = new DefaultTwoSelectDialogListener(isLeftButtonListener, null, listener);
    }
    
    /**
     * The framework uses this no-argument constructor to re-create the fragment. Message, texts
     * and listener stay null, so clicks then do nothing and the message becomes 30 spaces.
     */
    public TwoSelectionDialog() {     
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contianer, Bundle savedInstanceState){
		(this.getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(  
				                                     Color.TRANSPARENT));
		// Binds the views, then applies the stored message, texts and mode.
		View contentView = inflater.inflate(R.layout.two_selection_dialog, contianer);
		
		msgTextView = (TextView) contentView.findViewById(R.id.msg_text);
        leftView = (TextView) contentView.findViewById(R.id.left_btn);
        sepView = contentView.findViewById(R.id.sep);
        rightView = (TextView) contentView.findViewById(R.id.right_btn);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        msgTextView.setOnClickListener(this);
        
        setMessage(msg);
        setButtonText(true, leftButtonText);
        setButtonText(false, rightButtonText);
        setMode(mode);
        // Touching outside does not close the dialog, but the back key still cancels it, which
        // onCancel reports as a left click.
        getDialog().setCanceledOnTouchOutside(false);
		
		return contentView;
	}
    
    @Override  
    public Dialog onCreateDialog(Bundle savedInstanceState) {  
        Dialog dlg=super.onCreateDialog(savedInstanceState);  
        // The title bar has to be removed before the dialog's content is set.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        return dlg;  
    }
	
    /**
     * 设置message
     */
    public void setMessage(String message) {
        // Pads the stored msg with spaces to at least 30 characters: "hi" gets 28 spaces and null
        // becomes 30 spaces, while longer text is kept as is. An existing view gets the argument
        // unpadded.
        int l = StringUtils.safeLength(message);
        if (l < 30) {
            StringBuilder sb = new StringBuilder(message == null ? "" : message);
            for (int i = l; i < 30; i++) {
                sb.append(" ");
            }
            this.msg = sb.toString();
        } else {
            this.msg = message;
        }
        if (this.msgTextView != null) {
            this.msgTextView.setText(message);
        }
    }
    
    /**
     * 设置按钮的text
     * @param isLeft 是不是左边的btn
     */
    public void setButtonText(boolean isLeft, String text){
    	// Writes to the views directly, so it may only run after onCreateView has bound leftView
    	// and rightView.
    	if(isLeft){
    		this.leftButtonText = text;
    		leftView.setText(text);
    	}else{
    		this.rightButtonText = text;
    		rightView.setText(text);
    	}
    }
    
    /**
     * 设置显示的模式，普通模式，只单按钮的模式
     * @param mode {@link #MODE_NORMAL}
     */
    public void setMode(int mode) {
        this.mode = mode;

        // Before the views exist only the mode is stored; onCreateView applies it later.
        if (leftView != null) {
            switch (mode) {
                // Although listed first, default catches every value except MODE_SINGLE and
                // restores the two-button look.
                default:
                    leftView.setBackgroundResource(R.drawable.psres_twosel_dlg_conor_4dp_left);
                    sepView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    break;
                case MODE_SINGLE:
                    // The left button alone takes the fully rounded background, and the separator
                    // and right button leave the layout.
                    leftView.setBackgroundResource(R.drawable.psres_twosel_dlg_conor_4dp);
                    sepView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                    break;
            }
        }
    }
    
    
    @Override
	public void onCancel(DialogInterface dialog){
    	// With the default adapter, a cancel fires the left-side callbacks and dismisses.
    	super.onCancel(dialog);
    	if(dialogListener!=null){
    		dialogListener.onClickLeft(this);
    	}
    }

    @Override
    public void onClick(View v) {
    	if(dialogListener!=null){
    		// Taps are routed by identity against the bound views, and other views are ignored.
    		if(v==leftView){
    			dialogListener.onClickLeft(this);
    		}else if(v==rightView){
    			dialogListener.onClickRight(this);
    		} else if(v == msgTextView) {
                dialogListener.onClickMessage(this);            
            }
    	}
    }
    
    @Override
	public void onDismiss(DialogInterface dialog) {
		// Reports every dismissal, whether it came from a button, a cancel or code.
		super.onDismiss(dialog);
		if(dialogListener!=null){
			dialogListener.onDismiss(this);
		}
	}
	
	
	
	
}
