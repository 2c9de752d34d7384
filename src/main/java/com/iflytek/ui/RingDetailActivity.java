/*
 * Shows a work's title, source and play state from the intent, and sends a comment on it. A send
 * click checks the text and then the login; without a login, the dialog's success callback repeats
 * the click. Only one comment request is out at a time. mCommentRequest is set on sending, cleared
 * on the UI thread when the reply or error comes, and cancelled in onDestroy.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.control.dialog.LoginDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

/**
 * The detail of a ring or work opened from a list row. Extras: "workid", "ringname", "from_type",
 * "from_actid", "from_actname", "reqforcomment" (open with the comment box focused) and "is_play"
 * (the row was playing). Commenting needs a login (the login dialog opens, and the comment is sent
 * after it); after a comment the result is RESULT_OK, so the list can refresh.
 */
public class RingDetailActivity extends AnimationActivity implements View.OnClickListener, HttpRequestListener {
	private String mWorkId;
	private EditText mCommentInput;
	private TextView mStateView;
	private BaseRequest mCommentRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_detail_layout);
		mWorkId = getIntent().getStringExtra("workid");
		// Without a work id there is nothing to comment on, so the screen closes before any view
		// is set up.
		if (StringUtils.isEmpty(mWorkId)) {
			finish();
			return;
		}
		String name = getIntent().getStringExtra("ringname");
		((TextView) findViewById(R.id.ring_detail_title)).setText(StringUtils.isEmpty(name) ? mWorkId : name);
		String from = getIntent().getStringExtra("from_actname");
		((TextView) findViewById(R.id.ring_detail_from)).setText(from != null ? from : "");
		mStateView = (TextView) findViewById(R.id.ring_detail_state);
		mStateView.setText(getIntent().getBooleanExtra("is_play", false) ? R.string.ring_detail_playing : R.string.ring_detail_stopped);
		mCommentInput = (EditText) findViewById(R.id.ring_detail_comment);
		findViewById(R.id.ring_detail_send).setOnClickListener(this);
		if (getIntent().getBooleanExtra("reqforcomment", false)) {
			mCommentInput.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views, and clicks while a comment is still out, are ignored, so one tap
		// can't send twice.
		if (v.getId() != R.id.ring_detail_send || mCommentRequest != null) {
			return;
		}
		// Whitespace-only input trims to empty and only shows a toast.
		String content = mCommentInput.getText().toString().trim();
		if (content.length() == 0) {
			toast(R.string.ring_detail_comment_empty);
			return;
		}
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			new LoginDialog(this, LoginDialog.TYPE_LOGIN, new PhoneLoginDialog.LoginStatusListener() {
				public void onSuccess() {
					// After logging in the click is repeated, so the current text is read again
					// and the new login config is used.
					onClick(findViewById(R.id.ring_detail_send));
				}

				public void onFailed(LoginResult result) {
					if (result != null && result.getReturnDesc() != null) {
						toast(result.getReturnDesc());
					} else {
						toast(R.string.login_failed);
					}
				}

				public void onCancel() {
				}

				public void onSkip() {
				}
			}).show(getString(R.string.ring_detail_login_first));
			return;
		}
		AddCommentRequest req = new AddCommentRequest(config.getUserId(), null, mWorkId, "1", content);
		// The returned request is kept both to block further sends and so onDestroy can cancel it.
		mCommentRequest = RequestFactory.createRequest(req, this, req.getRequestName(), this);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		// Replies are handled on the UI thread, where mCommentRequest and the views are also
		// touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCommentRequest = null;
				if (result != null && result.requestSuccess()) {
					mCommentInput.setText("");
					toast(R.string.ring_detail_comment_sent);
					// RESULT_OK stays set even if a later comment fails, so the caller sees a
					// change whenever one comment got through.
					setResult(RESULT_OK);
				} else if (result != null) {
					// A null result clears the busy state without a toast.
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestCode, String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCommentRequest = null;
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mCommentRequest != null) {
			mCommentRequest.cancel();
			mCommentRequest = null;
		}
		super.onDestroy();
	}
}
