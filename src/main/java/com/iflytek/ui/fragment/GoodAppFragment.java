package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.framework.http.ServerSettings;

/**
 * The "discover" tab: the app-recommendation page of the H5 server (h5.base_url of the app's
 * setting), loaded when the tab is first shown.
 */
public class GoodAppFragment extends BaseFragment {
	static final String PAGE = "goodapp.html";
	private WebView mWebView;
	private boolean mLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(mActivity);
		mWebView.setWebViewClient(new WebViewClient());
		return mWebView;
	}

	@Override
	public void handleInitLogic() {
		if (!mLoaded && mWebView != null) {
			mLoaded = true;
			mWebView.loadUrl(ServerSettings.get("h5.base_url") + PAGE);
		}
	}

	@Override
	public void onDestroyView() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroyView();
	}
}
