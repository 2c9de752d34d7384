/*
 * Maps an int type onto PhoneLoginDialog's bind flag.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * The account login dialog: type 0 logs in, type 1 binds a phone number (see PhoneLoginDialog).
 */
public class LoginDialog extends PhoneLoginDialog {

	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_BIND = 1;

	public LoginDialog(Context context, int type, PhoneLoginDialog.LoginStatusListener listener) {
		// Only TYPE_BIND binds; any other value, such as 2, logs in like TYPE_LOGIN.
		super(context, type == TYPE_BIND, listener);
	}
}
