package com.iflytek.phoneshow.api;

import android.content.Context;

/**
 * What the host app tells the phone-show module about itself.
 */
public interface IAppInfo {

	String getAppId();

	String getChannelId();

	String getProductId();

	String getAn();

	String getBaseUrl();

	boolean supportLogin();

	void loginImpl(Context context);
}
