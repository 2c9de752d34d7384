/*
 * Gives subclasses a screen with a title bar, a back button, an optional right button and a
 * content area that they fill through inflateContent or addContentView. It owns one progress
 * dialog: showProgressDialog creates it, keeps it pending while the activity is paused, and
 * onResume shows it then. A timeout or cancel of that same dialog cancels requestHandle. As
 * HttpRequestListener it hands successful results to onRequestSuccess on the UI thread; on failure
 * it dismisses the dialog and shows a toast. Subclasses override onRequestSuccess, goBack and
 * onRightButtonClicked.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.utility.ActivityHelper2;
import com.iflytek.voiceshow24.R;

public class CustomBaseActivity extends AnimationActivity implements 
DialogInterface.OnCancelListener,CustomProgressDialog.OnTimeoutListener,HttpRequestListener{

	private RelativeLayout contentLayout = null ;
	private LayoutInflater inflater = null ;
	protected TextView titleView = null ;
	private ImageView backButton;
	private TextView rightButton;
	/**
	 * Starts true, so a dialog requested before the first onPause shows at once; onPause clears it
	 * and onResume sets it again.
	 */
	private boolean resumed = true;
	/**
	 * Set when a dialog is created while the activity is paused; onResume shows that dialog and
	 * clears the flag.
	 */
	private boolean progressPending = false;
	/**
	 * Request that a timeout or cancel of the current dialog will cancel; cleared to null once
	 * cancelled, so later cancels do nothing.
	 */
	protected BaseRequest requestHandle = null ;
	private CustomProgressDialog progressDialog = null ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper2.init(this);
		
		setContentView(R.layout.menuact_baselayout) ;
		contentLayout = (RelativeLayout) findViewById(R.id.menuact_content) ;
		inflater = LayoutInflater.from(this) ;
		titleView = (TextView)findViewById(R.id.menu_act_title) ;
		backButton = (ImageView)findViewById(R.id.title_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		super.onCreate(savedInstanceState);
		rightButton = (TextView)findViewById(R.id.right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRightButtonClicked();
				
			}
		});
		
	}
	
	
	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		resumed = true;
		if(progressPending && progressDialog != null) {
			progressDialog.show() ;
			progressPending = false;
		}
		super.onResume();
	}

	
	/**
	 * 填充内容布局
	 * @param layoutId
	 */
	protected void inflateContent(int layoutId) {
		View contentView = inflater.inflate(layoutId, null) ;
		addContentView(contentView) ;
	}
	
	protected void addContentView(View contentView) {
		contentLayout.addView(contentView) ;
	}
	
	protected void setTitleText(String text) {
		titleView.setText(text) ;
	}
	
	protected void showProgressDialog(int timeOut, boolean cancelable) {
		// A new dialog is built only when none exists or the old one is not showing. A second call
		// while one is visible keeps that dialog and its timeout.
		if(progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
			progressPending = true;
			progressDialog = new CustomProgressDialog(this, timeOut) ;
			progressDialog.setCancelable(cancelable) ;
			progressDialog.setOnCancelListener(this) ;
			progressDialog.setOnTimeoutListener(this) ;
			if(resumed)
			{
				progressDialog.show() ;
				progressPending = false;
			}
		}
	}
	
	protected void dismissProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss() ;
			progressDialog = null ;
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dialog, int progress) {
		if(dialog != null) {
			// cancel() also fires onCancel on this activity, which calls cancelRequest only for the current dialog.
			dialog.cancel() ;
		}
		// The request is cancelled only if the timed-out dialog is still the one held in
		// progressDialog; a timeout from an older, replaced dialog leaves the current request
		// running.
		if(progressDialog == dialog && requestHandle != null) {
			requestHandle.cancel() ;
			requestHandle = null ;
		}
		toast(R.string.network_timeout) ;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(dialog == progressDialog)
			cancelRequest();
	}
	
	protected void cancelRequest() {
		if(requestHandle != null) {
			requestHandle.cancel() ;
			requestHandle = null ;
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestCode) {
		// A null result is handled like a network failure: the dialog is dismissed and a
		// retry-later toast is shown.
		if(result != null) {
			if(!result.requestSuccess()) {
				dismissProgressDialog() ;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server's return description is shown only for positive request
						// codes; a code of zero or below closes the dialog without any message.
						if(requestCode > 0)
							toast(result.getReturnDesc());
					}
				}) ;
			} else {
				// On success the dialog is left up; onRequestSuccess runs on the UI thread and is
				// left to dismiss it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onRequestSuccess(result, requestCode) ;
					}
				}) ;
			}
		} else {
			dismissProgressDialog() ;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toast(R.string.network_exception_retry_later) ;
				}
			});
		}
	}
	
	/**
	 * Empty hook for subclasses, so a successful result does nothing here and the progress dialog
	 * stays shown unless a subclass overrides this.
	 */
	protected void onRequestSuccess(BaseResult result, int requestCode) {
	}

	@Override
	public void onHttpRequestError(final int errorType, final int errorCode, String errorMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog() ;
				toast(R.string.network_exception_retry_later) ;
			}
		}) ;
	}
	
	public void goBack() {
		finish() ;
	}
	
	/**
	 * 显示或不显示右按钮
	 * @param flag
	 */
	public void setRightButtonVisibility(int flag) {
		rightButton.setVisibility(flag) ;
	}
	
	/**
	 * 右按钮点击处理
	 */
	public void onRightButtonClicked() {
		
	}
}
