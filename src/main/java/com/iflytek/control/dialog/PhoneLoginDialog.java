/*
 * Checks the phone number and password typed into the dialog and hands them to a
 * PasswordLoginHelper, which answers through the PasswordLoginCallback methods here. Those methods
 * close the dialog on success and send every outcome to one listener, chosen by the bind flag
 * fixed at construction. At most one helper is held at a time: a new attempt, the cancel button
 * and the back key each cancel and forget the running one first. Cancel and back both report
 * onCancel to the same listener that would have heard the result.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.PasswordLoginHelper;
import com.iflytek.voiceshow24.R;

/**
 * Log in, or bind a phone number to the account, with the phone number and password. Type 5
 * logs in (reported to the LoginStatusListener), type 4 binds (reported to the BindListener).
 */
public class PhoneLoginDialog extends MyDialog implements View.OnClickListener, PasswordLoginHelper.PasswordLoginCallback {

	public static final int TYPE_BIND = 4;
	public static final int TYPE_LOGIN = 5;

	private final boolean bind;
	private final LoginStatusListener loginListener;
	private BindListener bindListener;
	private final TextView tipView;
	private final EditText phoneEdit;
	private final EditText passwordEdit;
	private PasswordLoginHelper loginHelper;

	public PhoneLoginDialog(Context context, int type, LoginStatusListener listener) {
		// Any type other than 4, including 5 and unknown values, makes a login dialog.
		this(context, type == TYPE_BIND, listener);
	}

	PhoneLoginDialog(Context context, boolean bind, LoginStatusListener listener) {
		super(context);
		this.bind = bind;
		this.loginListener = listener;
		setContentView(R.layout.login_dialog_layout);
		((TextView) findViewById(R.id.title)).setText(bind ? R.string.bind_title : R.string.login_title);
		tipView = (TextView) findViewById(R.id.login_tip);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	public void setTipText(String tip) {
		tipView.setText(tip);
		// A null tip hides the view; an empty string keeps it visible but blank.
		tipView.setVisibility(tip == null ? View.GONE : View.VISIBLE);
	}

	public void setTip(String tip) {
		setTipText(tip);
	}

	public void setPhoneNumber(String phone) {
		phoneEdit.setText(phone);
	}

	public void setBindListener(BindListener listener) {
		this.bindListener = listener;
	}

	public void setListener(BindListener listener) {
		setBindListener(listener);
	}

	public void showDialog() {
		show();
	}

	/**
	 * Shows the dialog with the hint above the fields.
	 */
	public void show(String hint) {
		setTipText(hint);
		show();
	}

	@Override
	public void onClick(View v) {
		// The running login is cancelled before dismiss and onCancel, so the cancel is reported
		// after the helper has been dropped.
		if (v.getId() == R.id.dlg_cancel) {
			cancelLogin();
			dismiss();
			notifyCancel();
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// Accepts exactly 11 digits starting with 1, after trimming; a 10-digit entry or one
		// starting with another digit only shows a toast and keeps the dialog open.
		if (!phone.matches("1\\d{10}")) {
			Toast.makeText(getContext(), R.string.login_phone_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is not trimmed, so a password of spaces passes this check.
		if (password.length() == 0) {
			Toast.makeText(getContext(), R.string.login_password_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// A second press of OK cancels and forgets the earlier helper before a new one starts.
		cancelLogin();
		loginHelper = new PasswordLoginHelper();
		// The phone number fills two argument places of login(), and this dialog receives the
		// callbacks.
		loginHelper.login(getContext(), phone, null, null, phone, password, this);
	}

	@Override
	protected void onBackKeyPressed() {
		// Unlike the cancel button, this path does not call dismiss() itself.
		cancelLogin();
		notifyCancel();
	}

	private void cancelLogin() {
		if (loginHelper != null) {
			loginHelper.cancel();
			loginHelper = null;
		}
	}

	private void notifyCancel() {
		if (bind) {
			if (bindListener != null) {
				bindListener.onCancel();
			}
		} else if (loginListener != null) {
			loginListener.onCancel();
		}
	}

	@Override
	public void onLoginStart() {
	}

	@Override
	public void onLoginSucceeded(LoginResult result, String account) {
		// The finished helper is forgotten first, so a later cancel has nothing to cancel.
		loginHelper = null;
		dismiss();
		if (bind) {
			if (bindListener != null) {
				bindListener.onSuccess();
			}
		} else if (loginListener != null) {
			loginListener.onSuccess();
		}
	}

	@Override
	public void onLoginError() {
		// An error without a result is reported as a failure, so LoginStatusListener.onFailed
		// receives null.
		onLoginFailed(null);
	}

	@Override
	public void onLoginFailed(LoginResult result) {
		// Unlike success, a failure leaves the dialog open so the fields can be corrected and OK
		// pressed again; the bind listener gets no result object.
		loginHelper = null;
		if (bind) {
			if (bindListener != null) {
				bindListener.onFailed();
			}
		} else if (loginListener != null) {
			loginListener.onFailed(result);
		}
	}

	public interface LoginStatusListener {
		void onSuccess();

		void onFailed(LoginResult result);

		void onCancel();

		void onSkip();
	}

	public interface BindListener {
		void onSuccess();

		void onFailed();

		void onCancel();

		void onCallerChanged();
	}
}
