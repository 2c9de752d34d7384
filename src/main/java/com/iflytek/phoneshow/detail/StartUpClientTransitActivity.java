/*
 * Transparent relay activity started from a URI. It reads the "action" query parameter, accepts
 * only values listed in ACTION_ARRAY, opens the detail screen for the payment action, and finishes
 * on every path.
 */
package com.iflytek.phoneshow.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.StringUtils;

/**
 * 透明界面Activity，属于中转用途，会识别URI里的action，来判断是跳转还是怎么样
 *
 */
public class StartUpClientTransitActivity extends Activity {
    /**
     * Allowed actions, compared without regard to case.
     */
    public static final String[] ACTION_ARRAY = {"phoneshowpayment"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        Uri data = intent.getData();
        // Without a URI there is nothing to read, so the activity closes and logs the reason.
        if (data == null) {
            finish();
            LogUtil.logError("TransitLog", "没有传递URI");
            return;
        }
        String uriString = data.toString();
        String action;
        if (uriString.toLowerCase().startsWith("kyclient://action=".toLowerCase())) {
            uriString = "kyclient://query?" + uriString.substring("kyclient://".length());
            Uri uri = Uri.parse(uriString);
            action = uri.getQueryParameter("action");
        } else {
            action = data.getQueryParameter("action");
        }

        if (!actionIsValid(action)) {
            LogUtil.logError("TransitLog", "没有传递ACTION，或者ACTION不合法");
            finish();
            return;
        }

        if (action.equalsIgnoreCase("phoneshowpayment")) {
            Intent intentReturn = new Intent(StartUpClientTransitActivity.this, PhoneShowDetailActivity.class);
            intentReturn.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intentReturn);
        }
        finish();
    }

    private boolean actionIsValid(String act) {
        // A null or blank action is rejected before the list is searched.
        if (!StringUtils.isBlank((CharSequence) act)) {
            for (String action : ACTION_ARRAY) {
                if (action.equalsIgnoreCase(act)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
