/*
 * Drives a phone-number login dialog: bindView wires the views, the code button sends an SMS-code
 * request and starts a 60-second countdown, and the confirm button sends a login request with the
 * number and the typed code. Both requests call back into onRequestResponse, which tells them
 * apart by comparing the returned request with the stored fields and shows a toast on failure. A
 * cancelable wait dialog covers each request, and cancelling or dismissing it cancels and clears
 * whichever request fields are set. A successful login saves the user, notifies OnLoginListener,
 * closes the dialog and starts a config-sync task.
 */
package com.iflytek.phoneshow.dialog.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.NetworkUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpRequest2;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.libdaemonprocess.CoreService;
import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.dialog.IDialogLogic;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.MatrixUserResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SyncUserCfgPresenter;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.l_m;
import com.iflytek.phoneshow.module.user.q_mrc;
import com.iflytek.phresanduser.R2;
import com.iflytek.control.CustomProgressDialog;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DialogLoginLogic implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, RequestCallback, IDialogLogic{

	/**
	 * Reset to 60 on each code request and lowered by one on each timer tick posted through
	 * mHandler.
	 */
	private int mTimeCount = 60;//获取验证码倒计时（60秒）
	
	private Context mContext;
	private BaseDialog mDialog;
	private View mClearBtn;
	private AutoCompleteTextView mNumEditer;
	private EditText mCodeEditer;
	private TextView mCodeBtn;
	private View mConfirmBtn;
	private SmartCallPostRequest mUserLoginRequest;
	private CustomProgressDialog mWaitDlg;
	private OnLoginListener mLoginListener;
	private Timer mTimer;
	/**
	 * Set by cancleTimer and checked in each timer tick, so a tick that runs while cancelling is
	 * under way does not post another update.
	 */
	private boolean mCancelTime;
	
	/**
	 * Built on the thread that constructs this object, so countdown updates posted from the timer
	 * thread run on that thread's looper, where the views may be touched.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mTask;
	private SmartCallPostRequest mQuerySmsCodeRequest;
	
	private String mLoc;
	private String mLocN;
	
	public DialogLoginLogic(Context c,OnLoginListener l, String loc){
		this.mContext = c;
		this.mLoginListener = l;
		// Statistics location tag is the caller's location with |4004 appended, e.g. loc "home"
		// gives "home|4004"; every stat event from this dialog uses it.
		mLoc = loc + "|4004";
		mLocN = "登录弹框";
	}
	
	@Override
	public void bindView(View dialogView, BaseDialog dialog) {
		this.mDialog = dialog;
		mClearBtn = dialogView.findViewById(R2.Id.pnum_clear);
		mNumEditer = (AutoCompleteTextView) dialogView.findViewById(R2.Id.et_phonenum);
		mCodeEditer = (EditText) dialogView.findViewById(R2.Id.et_code);
		mCodeBtn = (TextView) dialogView.findViewById(R2.Id.get_code);
		mConfirmBtn = dialogView.findViewById(R2.Id.confirm);
		
		mCodeBtn.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		// A threshold of 1 lets the auto-complete list appear after a single typed character.
		mNumEditer.setThreshold(1);
		
		AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "1", 0, null);
	}

	@Override
	public void onClick(View v) {
		if(v == mCodeBtn){
			getSmscode();
		}else if(v == mClearBtn){
			mNumEditer.setText("");
		}else if(v == mConfirmBtn){
			login();
		}
	}
	
	private void login(){
		String userid = mNumEditer.getText().toString().trim();
		// Accepts only a trimmed 11-character string starting with 1; a 10-character entry, or one
		// starting with another character, gets the phone-number toast instead.
		if(userid != null && userid.length() == 11 && userid.startsWith("1")){
			String code = mCodeEditer.getText().toString().trim();
			if(StringUtils.isBlank(code)){
				Toast.makeText(mContext, R2.String.psres_please_input_correct_randomcode, Toast.LENGTH_LONG).show();
			}else{
				AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "21", 0, null);
				l_m req = new l_m();
				SmartCallReqParamsUtils.setCommonParams(req, mContext);
				req.phone = userid;
				req.rc = code;
				req.type = "1";
				// The stored reference is how onRequestResponse recognises this reply and how
				// onCancel and onDismiss find the request to cancel it.
				mUserLoginRequest = new SmartCallPostRequest(SIDManager.getSID(mContext), this, req);
				mUserLoginRequest.startRequest(mContext);
				// Shown after the request starts; cancelling this wait dialog cancels the request
				// through onCancel.
				showWaitDlg(true);
			}
		}else{
			Toast.makeText(mContext, R2.String.psres_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}
	
	private void getSmscode(){
		// Any earlier code is cleared so that the newly sent SMS code has to be typed.
		mCodeEditer.setText("");
		String phonenum = mNumEditer.getText().toString().trim();
		if(phonenum != null && phonenum.length() == 11 && phonenum.startsWith("1")){
			AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "20", 0, null);
			mTimeCount=60;
			mTimer = new Timer();
			mCancelTime = false;
			mTask = new TimerTask() {
				
				@Override
				public void run() {
					if(!mCancelTime){
						handleTime();
					}
				}
			};
			// The first tick runs at once and then every 1000 ms: ticks 1 to 60 show 60 down to 1,
			// and the 61st tick, 60 seconds in, finds the count at 0 and restores the button.
			mTimer.schedule(mTask, 0, 1000);
			
			q_mrc req = new q_mrc();
			SmartCallReqParamsUtils.setCommonParams(req, mContext);
			req.phone = phonenum;
			
			mQuerySmsCodeRequest = new SmartCallPostRequest(SIDManager.getSID(mContext), this, req);
			mQuerySmsCodeRequest.startRequest(mContext);

			showWaitDlg(true);
		}else{
			Toast.makeText(mContext, R2.String.psres_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}
	
	private void handleTime() {
		// Called on the timer thread, so the button update is posted to mHandler rather than done
		// here.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCodeBtn.setTextColor(mContext.getResources().getColor(R2.Color.ps_guide_color));
				mCodeBtn.setEnabled(false);
				if (mTimeCount > 0) {
					mCodeBtn.setText(String.valueOf(mTimeCount));
					mTimeCount--;
				} else if (mTimeCount == 0) {
					// resetCodeBtn cancels the timer, so no further ticks follow the tick that
					// finds 0.
					resetCodeBtn();
				}
			}
		});
	}
	
	protected void resetCodeBtn() {
		cancleTimer();
		mCodeBtn.setEnabled(true);
		mCodeBtn.setText("重新获取");
		mCodeBtn.setTextColor(mContext.getResources().getColor(R2.Color.ps_guide_color));
	}

	private void cancleTimer() {
		// The flag is set first so that a tick running while the task and timer are being
		// cancelled skips handleTime.
		mCancelTime = true;
		if(mTask != null){
			mTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	@Override
	public void onRequestResponse(HttpResponse2 response, int err) {
		if(response != null){
			HttpRequest2 req = response.getHttpRequest();
			// Replies are matched by identity against the stored request fields, which onCancel
			// and onDismiss set to null; an err other than 0, 1 or 2 only dismisses the wait
			// dialog.
			if(req == mQuerySmsCodeRequest){
				dismissWaitDlg();
				// err 0 means a response arrived, and requestSuc then chooses between the server's
				// retdesc text and the success toast; err 2 is reported as a timeout and err 1 as
				// a generic failure.
				if(err == 0){
					BaseSmartCallResult result = (BaseSmartCallResult) response;
					if(result != null){
						if(!result.requestSuc()){
							// On failure the code button is enabled again at once instead of
							// waiting out the countdown.
							resetCodeBtn();
							cancleTimer();
							Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
						}else{
							AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "22", 0, null);
							Toast.makeText(mContext, R2.String.psres_get_randomcode_success, Toast.LENGTH_SHORT).show();
						}
					}else{
						resetCodeBtn();
						cancleTimer();
						Toast.makeText(mContext, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
					}
				}else if(err == 2){
					resetCodeBtn();
					cancleTimer();
					Toast.makeText(mContext, R2.String.network_time_out, Toast.LENGTH_SHORT).show();
				}else if(err == 1){
					resetCodeBtn();
					cancleTimer();
					Toast.makeText(mContext, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
				}
			}else if(req == mUserLoginRequest){
				dismissWaitDlg();
				if(err == 0){
					MatrixUserResult result = (MatrixUserResult) response;
					if(result != null){
						if(!result.requestSuc()){
							Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
							AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "79", 0, null);
						}else{
							// Success is acted on only once bindView has set mDialog.
							if(mDialog != null){
								// Worked out from getLoginedUserIds before saveUserInfo stores the
								// returned user, so it reflects the ids known before this login.
								boolean isNewuser = true;
								Set<String> set = UserManager.getInstance(mContext).getLoginedUserIds();
								if(set != null && set.size() > 0 && set.contains(result.data.userid)){
									isNewuser = false;
								}
								UserManager.getInstance(mContext.getApplicationContext()).saveUserInfo(result.data);
								if(mLoginListener !=null){
									mLoginListener.onLoginSuc(result.data, isNewuser);
								}
								// The listener is told before the dialog closes, and the
								// config-sync task starts after it.
								mDialog.dismiss();
								CoreService.launchTask(mContext, SyncUserCfgPresenter.class);
								AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "78", 0, null);
							}
						}
					}else{
						Toast.makeText(mContext, R2.String.network_err_please_retry, Toast.LENGTH_SHORT).show();
						AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "79", 0, null);
					}
				}else if(err == 2){
					Toast.makeText(mContext, R2.String.network_time_out, Toast.LENGTH_SHORT).show();
					AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "79", 0, null);
				}else if(err == 1){
					AnalyseEventPlatformManager.addUserOptStat(mContext, mLoc, null, mLocN, null, null, null, "79", 0, null);
					// For a general failure the toast depends on connectivity: a retry hint if a
					// network is available, otherwise a prompt to check the connection.
					if(NetworkUtil.isNetworkAvailable(mContext)){
						Toast.makeText(mContext, R2.String.network_err_please_retry, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, R2.String.check_internet_and_reload, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private void showWaitDlg(boolean cancelable) {
		// A new progress dialog is made only when none is showing, so a second request while one
		// is pending reuses the visible wait dialog.
		if(mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())){
			mWaitDlg = new CustomProgressDialog(mContext, -1);
			mWaitDlg.setCancelable(cancelable);
			// Both listeners point back to this object, so cancelling or dismissing the wait
			// dialog cancels any stored request.
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnDismissListener(this);
			mWaitDlg.show();
		}
	}
	
	private void dismissWaitDlg() {
		if(mWaitDlg != null){
			mWaitDlg.dismiss();
			// Cleared so that the next showWaitDlg builds a fresh dialog.
			mWaitDlg = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(mQuerySmsCodeRequest != null){
			mQuerySmsCodeRequest.cancelReq();
			mQuerySmsCodeRequest = null;
		}
		if(mUserLoginRequest != null){
			mUserLoginRequest.cancel();
			mUserLoginRequest = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mQuerySmsCodeRequest != null){
			mQuerySmsCodeRequest.cancelReq();
			mQuerySmsCodeRequest = null;
		}
		if(mUserLoginRequest != null){
			mUserLoginRequest.cancel();
			mUserLoginRequest = null;
		}
	}
	
	/**
	 * Implemented by the caller to receive the logged-in user and whether its id was absent from
	 * the ids that had logged in before.
	 */
	public interface OnLoginListener{
		public void onLoginSuc(MatrixUser user, boolean isNewUser);
	}
}
