/*
 * Shows one web page in a WebView that createView builds and onCreate loads, with JavaScript on
 * and every followed link loaded into the same view. The back key walks the view's history until
 * none is left. onDestroy destroys the view and drops the reference, and from then on onKeyDown
 * lets every key pass.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.ui.AnimationActivity;

/**
 * The campaign page: the campaign's web page, links opening in the same view, back going back in
 * its history first.
 */
public class HuoDongViewEntity extends BaseViewEntity {
	private final String mLinkUrl;
	private final String mTitle;
	private final String mActId;
	private final String mFromType;
	private WebView mWebView;

	public HuoDongViewEntity(Context context, Application application, AnimationActivity activity,
			String linkUrl, String title, String actId, String fromType) {
		super(context, application, activity);
		mLinkUrl = linkUrl;
		mTitle = title;
		mActId = actId;
		mFromType = fromType;
	}

	@Override
	protected View createView() {
		// onCreate uses mWebView without a null check, so createView must run before it.
		mWebView = new WebView(mActivity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link here and returns true, which tells the WebView the URL has been
				// handled.
				view.loadUrl(url);
				return true;
			}
		});
		return mWebView;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		if (mLinkUrl != null) {
			mWebView.loadUrl(mLinkUrl);
		}
	}

	@Override
	public CharSequence getTitle() {
		// A missing title shows as empty text, never as null.
		return mTitle != null ? mTitle : "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// false leaves the key to the caller, for example a back press on the first page or after
		// onDestroy.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
