/*
 * About screen that shows the app name and version, support contacts and an entry for the update
 * check. onCreate wires up the views and shows the new-version tip when the session config's
 * needupdate value parses to 1 or 2. It then fills the QQ line from the configs held by the
 * application. Clicking the WeChat row copies the official account to the clipboard, the weibo
 * rows open their URLs, and the update row runs an UpdateChecker; cancelling a forced update
 * closes this screen.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.common.util.VersionUtil;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.DisplayUtil;
import com.iflytek.common.util.ParseUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;

public class AboutContentActivity extends CustomBaseActivity implements
		View.OnClickListener {
	private String appVersion;
	private LinearLayout wxLayout;
	private TextView wxTipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.aboutview);

		// The about resource is used as a format pattern, and its placeholder is filled with the
		// application name.
		setTitleText(String.format(getString(R.string.about), MyApplication.appName));

		aboutImage = (ImageView) findViewById(R.id.about_image);
		versionText = (TextView) findViewById(R.id.current_version);
		aboutContent = (TextView) findViewById(R.id.aboutcontent);
		wxTipText = (TextView) findViewById(R.id.wx_tip_textview);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		wxLayout.setOnClickListener(this);
	    String version = VersionUtil.getAppVersionName(AboutContentActivity.this, getPackageName());
	    versionText.setText(String.format(getString(R.string.current_version_format), version));

		appVersion = MyApplication.appName;
		// The content text holds the app name; the version goes into the separate version line
		// above.
		aboutContent.setText(appVersion);

		wxTipText.setText(buildWxTip());

	    serviceInfoView = findViewById(R.id.service_info);
	    serviceInfoView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			dialService();
		    }
	    });

	    checkUpdateView = findViewById(R.id.check_update);
	    checkUpdateView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			checkUpdate();
		    }
	    });

	    getString(R.string.show_net_service_on_about).equalsIgnoreCase("1");
	    officialQqText = (TextView) findViewById(R.id.official_qq);
	    officialQqLayout = findViewById(R.id.official_qq_layout);
	    tencentWbView = findViewById(R.id.tencent_wb);
	    sinaWbView = findViewById(R.id.sina_wb);
	    officialQqLayout.setOnClickListener(this);
	    tencentWbView.setOnClickListener(this);
	    sinaWbView.setOnClickListener(this);

	    View arrowView = findViewById(R.id.ver_arrow_img);
	    View newTipView = findViewById(R.id.new_ver_tip);

	    boolean canUpdate = false;
	    // With no config, or a blank needupdate value, canUpdate stays false, so the arrow is
	    // shown instead of the tip.
	    ConfigInfo configInfo = SessionManager.getInstance().getConfig();
	    if (configInfo != null) {
		String needUpdate = configInfo.getNeedupdate();
		if (needUpdate != null && needUpdate.trim().length() > 0) {
		    int updateType = ParseUtil.parseInt(needUpdate);
		    if (updateType == 1 || updateType == 2) {
			canUpdate = true;
		    }
		}
	    }

	    if (canUpdate) {
		newTipView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);
	    } else {
		newTipView.setVisibility(View.GONE);
		arrowView.setVisibility(View.VISIBLE);
	    }

	    showQqNumbers();
	}

	private ImageView aboutImage;
	private TextView versionText;
	private TextView aboutContent;

	private TextView officialQqText;
	private View officialQqLayout;
	private View tencentWbView;
	private View sinaWbView;
	private View checkUpdateView;
	private View serviceInfoView;
	private void showQqNumbers(){

		final QueryConfigsResult configs = MyApplication.getInstance().getConfigsResult();
		if(configs == null){
			return;
		}

		ArrayList<String> numbers = configs.mQQList;
		if(numbers == null || numbers.isEmpty()){
			return;
		}

		// Only the first two numbers are shown; for example, [111, 222, 333] with no separator
		// configured becomes 111、222.
		if(numbers.size() >= 2){
			String sepWord = configs.mQQSep;
			if(StringUtils.isEmpty(sepWord)){
				// 默认使用`、`分割
				sepWord = "、";
			}
			String text = numbers.get(0) + sepWord + numbers.get(1);
			officialQqText.setText(text);
		}else{
			String number = numbers.get(0);
			officialQqText.setText(number);
		}
	}

	/**
	 * The first four characters of the tip render at 14dip and the rest at 12dip, converted to
	 * pixels with the screen density. The tip resource must have at least four characters, or
	 * setSpan throws IndexOutOfBoundsException.
	 */
	private SpannableStringBuilder buildWxTip() {
		String wxTip = getResources().getString(R.string.click_wx_tip);

		SpannableStringBuilder builder = new SpannableStringBuilder(wxTip);

		float density = DisplayUtil.getDensity(this);
		int textSize1 = DensityUtil.dipToPx(14f, density);
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(
				textSize1);
		builder.setSpan(sizeSpan1, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		int textSize2 = DensityUtil.dipToPx(12f, density);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(
				textSize2);
		builder.setSpan(sizeSpan2, 4, wxTip.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return builder;
	}

    private void checkUpdate() {

	final UpdateChecker f = new UpdateChecker(this,
		getString(R.string.apk_name), SessionManager.getInstance().getConfig().getUpdateVersion(), 3);
	f.setEnabled(false);
	f.checkUpdate();
	f.setHandler(new UpdateChecker.UpdateHandler(){
    
		@Override
		public void onInstallApk(){
    
		}
    
		@Override
		public void onDownloadFailEvent(){
    
		}
    
		@Override
		public void onCancelUpdate() {
		    // Only a forced update's cancel sets HomeTabFragmentActivity.sLaunched and closes this
		    // screen; a normal cancel leaves it open.
		    if (f.isForceUpdate()) {
			HomeTabFragmentActivity.sLaunched = true;
			finish();
		    }
		}
    
		@Override
	        public void onClickUnRemind() {
	    	super.onClickUnRemind();
        	}
	});
    }

	private void dialService() {

		Intent intent = new Intent();
		// DIAL opens the dialer with the number filled in but does not place the call, so it needs
		// no call permission.
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:5550100"));

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == tencentWbView) {
			UrlOpener.open(this, getString(R.string.tx_weibo_url));
		} else if (v == sinaWbView) {
			UrlOpener.open(this, getString(R.string.sina_weibo_url));
		} else if (v == wxLayout) {
			// Uses the older android.text.ClipboardManager, whose setText replaces the clipboard
			// contents with plain text.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			String wx = getString(R.string.kuyin_official_wx_account);
			clipboard.setText(wx);
			Toast.makeText(AboutContentActivity.this,
					R.string.copy_wx_to_clip_tip, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The page start call in onResume is paired with the page end call in onPause.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		flowerCollectorPageEnd();

	}

	@Override
	public void onBackPressed() {
		// Back simply closes this screen and does not go through any tab group history.
		finish();
	}
}
