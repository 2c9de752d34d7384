/*
 * Shows a web page in a Cordova web view placed inside a layout with a title bar, back button and
 * progress indicator. Callers launch it through startActivity, which packs the url, title and
 * optional statistics keys into the intent extras. onCreate builds the layout, tags the user agent
 * and creates the web view if needed, then initData reads the extras back and loads the url. When
 * both statistics values are present, onResume and onPause report events "1" and "2" with them.
 * onMessage shows the progress view when a page starts loading and hides it on finish or error.
 */
package com.iflytek.phoneshow.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.VersionUtil;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phresanduser.R2;

import org.apache.cordova.CordovaActivity;

public class PhoneShowCordovaActivity extends CordovaActivity implements View.OnClickListener {

    /**
     * Extra keys for the statistics location values; they are written only when non-blank.
     */
    private static final String KEY_LOC = "key_loc";
    private static final String KEY_LOCN = "key_locn";

    private TextView titleView;
    private View mProgress;
    private View backBtn;
    private ImageView rightBtn;
    private FrameLayout webContainer;

    private String mLoc;
    private String mLocN;

    /**
     * Blank loc or locN values are left out of the bundle, so initData then reads null for them.
     */
    public static void startActivity(final Context context, final String url, final String title,
                                     final String loc, final String locN) {
        Bundle bd = new Bundle();
        bd.putString("url", url);
        bd.putString("title", title);
        if (StringUtils.isNotBlank(loc)){
            bd.putString(KEY_LOC, loc);
        }
        if (StringUtils.isNotBlank(locN)){
            bd.putString(KEY_LOCN, locN);
        }
        Intent intent = new Intent(context, PhoneShowCordovaActivity.class);
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.phoneshow_activity_cordova);
        titleView = (TextView) findViewById(R2.Id.title);
        backBtn = findViewById(R2.Id.back);
        rightBtn = (ImageView) findViewById(R2.Id.right_btn);
        rightBtn.setVisibility(View.GONE);
        webContainer = (FrameLayout) findViewById(R2.Id.webContainer);
        mProgress = findViewById(R2.Id.progressView);

        //给CordovaWebView的UserAgent里添加标记
        String name = VersionUtil.getAppVersionName(this, getPackageName());
        // Set before init() below, so it is in place when the web view is created.
        preferences.set("AppendUserAgent", "iflytek_smartcallappcode:smartcallkyversion:" + name);

        // appView is still null here on a first create; init() creates it, and the empty
        // createViews keeps the layout as the content view.
        if(appView == null){
            init();
        }
        // The web view goes into the layout's container, so it sits under the title bar.
        webContainer.addView(appView.getView());
        initData();
    }

    @Override
    protected void createViews() {
        // The web view is placed inside the layout's container in onCreate, so the layout stays
        // the content view.
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bd = getIntent().getExtras();
        String url = bd.getString("url");
        String title = bd.getString("title");
        titleView.setText(title);
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        loadUrl(url);

        // The suffix is appended even when the key is absent, giving "null|2009", so the checks in
        // onResume and onPause then depend on mLocN alone.
        mLoc = bd.getString(KEY_LOC) + "|2009";
        mLocN = bd.getString(KEY_LOCN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isNotBlank(mLoc) && StringUtils.isNotBlank(mLocN)) {
            AnalyseEventPlatformManager.addUserOptStat(this, mLoc, null, mLocN, null, null, null, "1", 0, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (StringUtils.isNotBlank(mLoc) && StringUtils.isNotBlank(mLocN)) {
            AnalyseEventPlatformManager.addUserOptStat(this, mLoc, null, mLocN, null, null, null, "2", 0, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Back first steps through the web view's history and closes the screen only when no
        // history is left.
        if (v == backBtn) {
            if (appView.canGoBack()) {
                appView.backHistory();
            } else {
                finish();
            }
        } else if (v == rightBtn) {
            // The right button is hidden in onCreate, so this branch needs it to be made visible
            // again before it can run.
            finish();
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // These ids arrive as Cordova plugin messages and only toggle the progress view.
        if ("onPageStarted".equals(id)) {
            mProgress.setVisibility(View.VISIBLE);
        } else if ("onPageFinished".equals(id)) {
            mProgress.setVisibility(View.GONE);
        } else if ("onReceivedError".equals(id)){
            mProgress.setVisibility(View.GONE);
        }
        // Always passed on to the superclass, so its default message handling still runs.
        return super.onMessage(id, data);
    }
}
