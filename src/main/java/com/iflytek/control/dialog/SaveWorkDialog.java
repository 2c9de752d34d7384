/*
 * Collects a work name, an optional description and a public/private choice, then saves the work
 * on the server, uploading the local audio first when no server URL is known yet. The ok button
 * runs onSaveClicked, which checks the name, asks for login when needed and runs again after login
 * succeeds. It then either submits directly or starts MultiFileUploader, whose callback stores the
 * returned URL and then submits. The save request goes through a Volley queue, and
 * onVolleyResponse passes its answer to handleSaveResult and the SaveWorkCallback. One
 * CustomProgressDialog, tagged with a request id, covers both steps, so a cancel or timeout can
 * stop whichever step is running.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.savework.SaveWorkHttpRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.InputTextFilter;
import com.iflytek.utility.Logger;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.Utils;
import com.iflytek.voiceshow24.R;

/**
 * 保存作品流程
 */
@SuppressLint("InflateParams")
public class SaveWorkDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		CustomProgressDialog.OnTimeoutListener,
		ProtocolResponseListener.VolleyCallback,
		MultiFileUploader.UploadCallback {

	protected RequestQueue volleyQueue;

	/**
	 * 保存作品结果的回调接口
	 *
	 */
	public interface SaveWorkCallback {
		public void onSaveWorkSucess(String workNo, String lastServerUrl, int addMoney, boolean saveAs);

		public void onSaveWorkFailed();
	}

	/**
	 * Request id given to the progress dialog during upload, so ProgressCancelListener and
	 * onTimeout cancel the uploader instead of a Volley request.
	 */
	protected final int UPLOAD_REQUEST_CODE = 1002;


	protected Context context;
	private Fragment fragment;

	private TextView titleView;
	protected EditText workNameEdit;
	protected EditText workDescEdit;
	protected ImageView visibilityIcon;
	protected View okView, cancelView;
	protected View visibilityLayout;
	// 默认不公开
	protected boolean publicVisibility = false;
	/**
	 * Decides whether initViews shows the row holding the visibility choice.
	 */
	protected boolean showVisibility;

	private String initialName;

	// 作品编号
	protected String workNo;
	// 默认作品名称
	protected String workName;

	protected boolean uploadStarted = true;
	/**
	 * Selects the path in onSaveClicked: 0 needs a serverUrl already set through setServerUrl,
	 * while 1 and 2 upload audioPath when serverUrl is empty; any other value does nothing.
	 */
	protected int saveType;

	// 要上传的文件的本地路径
	protected String audioPath;
	// 上传后文件的服务器路径
	protected String serverUrl;

	/**
	 * Uploader callbacks are posted through this handler, so the UI work and the follow-up submit
	 * run on the handler's thread.
	 */
	protected Handler handler;

	// 保存作品结果的回调
	protected SaveWorkCallback listener;

	protected String coverName;
	protected String coverUrl;

	protected String extraFirst;
	protected String extraSecond;
	protected String extraThird;

	/**
	 * 进度窗
	 */
	protected CustomProgressDialog progressDialog;
	protected MultiFileUploader uploader;

	/**
	 * 
	 * @param context
	 * @param fragment
	 * @param titleId
	 *            对话框标题
	 * @param workNo
	 *            作品编号
	 * @param defaultname
	 *            默认作品名称
	 * @param lastServerUrl
	 *            要上传的本地文件路径
	 * @param saveType
	 *            保存作品的类型
	 * @param showVisibility
	 *            是否显示公开设置
	 * @param handler
	 * @param callback
	 */
	public SaveWorkDialog(Context context, BaseFragment fragment,
			String titleId, String workNo, String defaultname,
			String lastServerUrl, int saveType, boolean showVisibility,
			Handler handler, SaveWorkCallback callback) {
		// lastServerUrl is stored as audioPath, the local file to upload, while serverUrl stays
		// null until setServerUrl or a finished upload sets it.
		super(context);
		volleyQueue = Volley.newRequestQueue(
				MyApplication.getInstance());
		this.context = context;
		this.fragment = fragment;

		this.initialName = titleId;
		this.workNo = workNo;
		this.workName = defaultname;
		this.audioPath = lastServerUrl;
		this.saveType = saveType;
		this.showVisibility = showVisibility;
		this.handler = handler;
		this.listener = callback;

		// Window setup has to come before setContentView in initViews, because
		// requestWindowFeature is only accepted before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		initViews();
	}

	/**
	 * 设置一些额外的参数
	 * 
	 * @param thirdParam
	 * @param firstParam
	 * @param secondParam
	 */
	public void setExtraInfo(String thirdParam, String firstParam,
			String secondParam) {
		this.extraThird = thirdParam;
		this.extraFirst = firstParam;
		this.extraSecond = secondParam;
	}

	/**
	 * 设置作品的封面信息，名称和URL
	 * 
	 * @param coverName
	 * @param coverUrl
	 */
	public void setCoverInfo(String coverName, String coverUrl) {
		this.coverName = coverName;
		this.coverUrl = coverUrl;
		// Null or empty values become the empty string, so once this has been called,
		// submitSaveWork passes non-null cover fields.
		if (StringUtils.isEmpty(this.coverName)) {
			this.coverName = "";
		}
		if (StringUtils.isEmpty(this.coverUrl)) {
			this.coverUrl = "";
		}
	}

	public void setServerUrl(String serverUrl){
		this.serverUrl = serverUrl;
	}

	protected void initViews() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.save_work_layout, null);

		cancelView = v.findViewById(R.id.dlg_cancel);
		visibilityLayout = v.findViewById(R.id.select_visibility);
		titleView = (TextView) v.findViewById(R.id.title);
		workNameEdit = (EditText) v.findViewById(R.id.edit_work_name);
		workDescEdit = (EditText) v.findViewById(R.id.edit_work_desc);
		visibilityIcon = (ImageView) v.findViewById(R.id.visibility_select_iv);
		okView = v.findViewById(R.id.dlg_ok);


		if (showVisibility) {
			visibilityLayout.setVisibility(View.VISIBLE);
		} else {
			visibilityLayout.setVisibility(View.GONE);
		}
		cancelView.setOnClickListener(this);
		visibilityIcon.setOnClickListener(this);
		okView.setOnClickListener(this);
		titleView.setText(initialName);

		// The name field gets a character pattern, a 20-character limit and no tips; the
		// description field gets a 30-character limit.
		InputTextFilter inputTextFilter = new InputTextFilter(context);
		inputTextFilter.setFilterPattern("[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()\uff08\uff09<>\u300a\u300b]|[\\\\]|[\\/]");//filter字符
		inputTextFilter.setMaxLength(20);
		inputTextFilter.setTipsEnabled(false);
		workNameEdit.setFilters(new InputFilter[]{inputTextFilter});

		InputTextFilter inputTextFilter1 = new InputTextFilter(context);
		inputTextFilter1.setFilterPattern("");//filter字符
		inputTextFilter1.setMaxLength(30);
		workDescEdit.setFilters(new InputFilter[]{inputTextFilter1});

		updateVisibilityIcon();

		// The same listener class is attached to this form, but it only acts on
		// CustomProgressDialog instances, so cancelling the form itself stops nothing.
		setOnCancelListener(new ProgressCancelListener());

		if (StringUtils.isNotEmpty(workName)) {
			workNameEdit.setText("");
			workNameEdit.append(workName);
		}
		setContentView(v);
	}

	private void updateVisibilityIcon() {
		if (visibilityIcon != null) {
			if (publicVisibility) {
				visibilityIcon.setImageResource(R.drawable.visibility_true);
			} else {
				visibilityIcon.setImageResource(R.drawable.visibility_false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == visibilityIcon) {
			// 状态切换
			publicVisibility = !publicVisibility;
			updateVisibilityIcon();
		} else if (v == cancelView) {
			dismiss();
		} else if (v == okView) {
			onSaveClicked();
		}
	}

	/**
	 * The name is read from the field on each call, so a rerun after login uses whatever is typed
	 * then. An empty name only vibrates the field and shows a toast; no request is made.
	 */
	private void onSaveClicked() {
		String workName = workNameEdit.getText().toString();
		if (StringUtils.isEmpty(workName)) {
			Utils.vibrate(workNameEdit);
			showToast("你的作品还没命名呢");
		} else {
			ConfigInfo config = SessionManager.getInstance().getConfig();
			// 检测是否登录，没有登录则需要登录
			if (config == null || !config.isLogin()) {
				// Code 1003 routes a successful login through handleActivityResult back into this
				// method; a failed login shows the server's description or a default string.
				requestLogin(1003);
			} else {
				// The name is stored only once login is confirmed, so submitSaveWork always sends
				// the latest typed name.
				this.workName = workName;
				SoftInputUtils.hide(workNameEdit);
				switch (saveType) {
				case 0:// 大牌代言，直接提交
					if (StringUtils.isNotEmpty(serverUrl)) {
						submitSaveWork("0");
					} else {
						showToast("大牌代言出错，请重新制作保存");
					}
					break;
				case 1:
				case 2:
					if (StringUtils.isEmpty(serverUrl)) {// 需要上传
						if (StringUtils.isEmpty(audioPath)) {// 文件不存在
							showToast("本地文件不存在,请重新制作保存");
						} else {

							startUpload(true);// 开始上传
						}
					} else {// 不需要上传
						submitSaveWork("0");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Cancel and skip do nothing, which leaves the form open for another try.
	 */
	protected final void requestLogin(final int requestCode) {
		new LoginDialog(context, LoginDialog.TYPE_LOGIN, new PhoneLoginDialog.LoginStatusListener() {
			public void onSuccess() {
				handleActivityResult(Activity.RESULT_OK, requestCode, null);
			}

			public void onFailed(LoginResult result) {
				showToast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
						: context.getString(R.string.login_failed));
			}

			public void onCancel() {
			}

			public void onSkip() {
			}
		}).showDialog();
	}

	public void handleActivityResult(int resultCode, int requestCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
			onSaveClicked();
		}
	}

	/**
	 * forceSave is passed through unchanged, and every caller here sends "0". Visibility is sent
	 * as "1" when public and "2" otherwise.
	 */
	private void submitSaveWork(String forceSave) {
		if (StringUtils.isEmpty(serverUrl)) {
			Logger.log("jdoe", "必传参数为空");
		} else {
			SaveWorkHttpRequest request;
			if (publicVisibility) {
				request = new SaveWorkHttpRequest(serverUrl, workName,
						forceSave, "1");
			} else {
				request = new SaveWorkHttpRequest(serverUrl, workName,
						forceSave, "2");
			}
			// workNo is only set for an existing work; handleSaveResult reports saveAs as true
			// when workNo is empty.
			if (StringUtils.isNotEmpty(workNo)) {
				request.setOptionalParams("", "", "", workNo);
			}
			// 设置封面名字和URL
			request.setOptionalParams(coverUrl, coverName, "", "");

			request.setExtraParams(extraThird, extraFirst, extraSecond);

			String desc = workDescEdit.getText().toString();
			if (StringUtils.isNotEmpty(desc)) {
				request.setDescription(desc);
			}
			// If the upload progress dialog is still showing, it is reused: its timer restarts at
			// 30000 ms and its request id switches to the save request, so a later cancel or
			// timeout targets the Volley request instead of the uploader. Otherwise a new
			// cancelable dialog is shown with the same 30000 ms timeout.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.startTimer(30000);
				progressDialog.setRequestId(request.getRequestId());
			} else {
				showProgress(true, 30000,
						request.getRequestId());
			}
			// This object is the callback, so the reply arrives in onVolleyResponse.
			volleyQueue.add(ProtocolResponseListener.createRequest(request, this));

		}
	}

	
	/**
	 * The flag decides whether a cancelable progress dialog with timeout -1 and
	 * UPLOAD_REQUEST_CODE is shown; onSaveClicked passes true.
	 */
	protected void startUpload(boolean cancleable){
		uploadStarted = cancleable;
		if (cancleable) {// 显示进度条
			showProgress(true, -1, UPLOAD_REQUEST_CODE);
		}
		// 开始上传
		uploader = new MultiFileUploader();
		uploader.addFile(audioPath);
		// For type 2 the upload format follows the file suffix, mp3 or aac; type 1 always uploads
		// as aac. Results come back through the UploadCallback methods below.
		if (saveType == 2) {
			if (audioPath.endsWith("mp3")) {
				uploader.setUploader(new UploadScriptRequest("mp3"));
			} else if (audioPath.endsWith("aac")) {
				uploader.setUploader(new UploadScriptRequest("aac"));
			}

		} else if (saveType == 1) {
			uploader.setUploader(new UploadScriptRequest("aac"));
		}
		uploader.setCallback(this);
		uploader.startUpload(true, context);
	}
	
	protected void cancelUpload() {
		if (uploader != null) {
			uploader.cancelUpload();
			uploader = null;
		}
	}

	/**
	 * Any earlier progress dialog is dismissed first, so progressDialog tracks at most one.
	 */
	protected void showProgress(boolean canceled, int timeoutLong,
			int requestId) {
		dismissProgress();
		progressDialog = new CustomProgressDialog(context);
		progressDialog.setRequestId(requestId);
		progressDialog.setCancelable(canceled);
		progressDialog.setTimeoutMillis(timeoutLong);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		progressDialog.setOnTimeoutListener(this);
		progressDialog.show();
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Maps the cancelled progress dialog's request id to the work to stop: Volley requests tagged
	 * 229 or 234 are cancelled by tag, UPLOAD_REQUEST_CODE stops the uploader, and any other id
	 * does nothing.
	 */
	private class ProgressCancelListener implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog instanceof CustomProgressDialog) {
				CustomProgressDialog progressDlg = (CustomProgressDialog) dialog;
				switch (progressDlg.getRequestId()) {
				case 229:
					if (volleyQueue != null) {
						volleyQueue.cancelAll(Integer.valueOf(229));
					}
					break;
				case 234:
					if (volleyQueue != null) {
						volleyQueue.cancelAll(Integer.valueOf(234));
					}
					break;
				case UPLOAD_REQUEST_CODE:
					cancelUpload();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int timeoutLong) {
		// The field is cleared first, but the request id is read from the dialog argument, which
		// still holds it.
		dismissProgress();
		showToastRes(R.string.network_timeout);
		if (dialog instanceof CustomProgressDialog) {
			CustomProgressDialog progressDlg = (CustomProgressDialog) dialog;
			switch (progressDlg.getRequestId()) {
			case 229:
				if (volleyQueue != null) {
					volleyQueue.cancelAll(Integer.valueOf(229));
				}
				break;
			case 234:
				if (volleyQueue != null) {
					volleyQueue.cancelAll(Integer.valueOf(234));
				}
				break;
			case UPLOAD_REQUEST_CODE:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToastRes(int msgId) {
		Toast.makeText(context, context.getString(msgId), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * A null result shows a generic retry message, and a failed result shows the server's
	 * description; both notify onSaveWorkFailed. On success the form closes and reports the work
	 * number, the uploaded URL, the added money, and whether workNo was empty, as saveAs.
	 */
	private void handleSaveResult(SaveWorkResult result) {

		if (result == null || result.requestFailed()) {
			if (result != null) {
				showToast(result.getReturnDesc());
			} else {
				showToastRes(R.string.network_exception_retry_later);
			}
			if(listener != null){
				listener.onSaveWorkFailed();
			}
		} else {
			dismiss();
			if(listener != null){
				listener.onSaveWorkSucess(result.mWorkNo, serverUrl, result.mAddMoney, StringUtils.isEmpty(workNo));
			}
		}

	}

	/**
	 * Every response ends the progress dialog. Only code 229 is read as a save result, and a
	 * failed flag is turned into the null case of handleSaveResult.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestCode,
			boolean requestFailed) {
		dismissProgress();
		switch (requestCode) {
		case 229:
			if (result == null || requestFailed) {
				handleSaveResult(null);
			} else {
				handleSaveResult((SaveWorkResult) result);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onUploadComplete(UploadScriptResult uploadScriptResult) {
	}

	/**
	 * Runs on the handler. A successful reply with a non-empty audio URL stores it in serverUrl,
	 * so a later onSaveClicked skips the upload, and then submits while the progress dialog is
	 * still showing. An empty URL or a failed reply dismisses the progress and shows a toast.
	 */
	@Override
	public void onUploadV5Complete(UploadScriptResultV5 uploadScriptResultV5) {
		final UploadScriptResultV5 result = uploadScriptResultV5;
		handler.post(new Runnable() {
				@Override
				public void run() {
					if(result != null && !result.requestFailed()){
						serverUrl = result.mServerAudioUrl;
						if (StringUtils.isEmpty(serverUrl)) {// 上传失败
							dismissProgress();
							showToast("作品上传失败，请稍后重试");
						} else {
							MyApplication.getInstance().setFlagG(true);
							submitSaveWork("0");
						}
					}else{
						dismissProgress();
						if (result != null) {
							showToast(result.getReturnDesc());
						} else {
							showToast("作品上传失败，请稍后重试");
						}
					}
				}
		});
	}

	@Override
	public void onUploadError(final int errorCode) {
		Logger.log("jdoe", "上传文件失败>>" + errorCode);
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				if (context != null) {
					switch (errorCode) {
					case 0:// 未连接
						showToastRes(R.string.network_disable_please_check_it);
						break;
					case 2:// 连接超时
						showToastRes(R.string.network_timeout);
						break;
					default:
						showToast("作品上传失败，请稍后重试");
						break;
					}
				}
			}
		});
	}
}
