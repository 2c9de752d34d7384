/*
 * Lets the web page open the feedback screen, close its host activity, or open an arbitrary URI.
 * execute maps each action to a handler and reports "1" through success or "0" through error,
 * returning false on failure. Successful navigations also record a statistics event. Both
 * navigation handlers read the first element of the raw JSON array argument as an object.
 */
package com.iflytek.phoneshow.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PagePlugin extends BasePlugin {

    private static final String ACTION_GOTOPAGE = "cdv_gotoPage";
    private static final String ACTION_DESTROYPAGE = "cdv_destroyPage";
    private static final String ACTION_GOTOURI = "cdv_gotoUri";
    /**
     * Compared case-insensitively against the activityName field.
     */
    private static final String GOTOPAGE_FEEDBACK = "FeedBackPage";

    @Override
    public String getFunctions() {
        return ACTION_GOTOPAGE + "," + ACTION_DESTROYPAGE + "," + ACTION_GOTOURI;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public boolean execute(final String action, String args, CallbackContext callbackContext) throws JSONException {
        if (ACTION_GOTOPAGE.equals(action)) {
            if (goToPage(args)) {
                callbackContext.success("1");
            } else {
                callbackContext.error("0");
                return false;
            }
        } else if (ACTION_DESTROYPAGE.equals(action)) {
            // Finishes the activity that hosts the web view, then reports "1".
            cordova.getActivity().finish();
            callbackContext.success("1");
        } else if (ACTION_GOTOURI.equals(action)) {
            if (gotoUri(args)) {
                callbackContext.success("1");
            } else {
                callbackContext.error("0");
                return false;
            }
        } else {
            callBackError(callbackContext, action);
            return false;
        }
        return true;
    }

    /**
     * goToPage
     */
    private boolean goToPage(String args) {
        if (StringUtils.isNotBlank(args)) {
            JSONArray arrays = JSONArray.parseArray(args);
            Activity context = cordova.getActivity();
            // Only the first element is checked; for example, [{"activityName":"feedbackpage"}]
            // matches, while any other name returns false.
            if (arrays.get(0) != null &&
                    GOTOPAGE_FEEDBACK.equalsIgnoreCase(((JSONObject) arrays.get(0)).getString("activityName"))) {
                try {
                    // The class is resolved by name at runtime; if it cannot be found or started,
                    // the exception is caught and false is returned.
                    Class<?> clazz = Class.forName("com.iflytek.phoneshow.feedback.FeedbackActivity");
                    context.startActivity(new Intent(context, clazz));
                    // Event "28" marks opening feedback; gotoUri records "29" under the same
                    // location.
                    AnalyseEventPlatformManager.addUserOptStat(context, "1003|2009", null, "帮助和反馈", null, null, null, "28", 0, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * gotoUri
     */
    private boolean gotoUri(String args) {
        if (StringUtils.isNotBlank(args)) {
            JSONArray arrays = JSONArray.parseArray(args);
            // Expects the first element to be an object with a "uri" key.
            JSONObject json = (JSONObject) arrays.get(0);
            String uri = json.getString("uri");
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // With the browsable category and no component, the system picks the target
                // activity from the URI. If nothing handles the URI, startActivity throws, the
                // exception is caught and false is returned.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                Activity context = cordova.getActivity();
                context.startActivity(intent);
                AnalyseEventPlatformManager.addUserOptStat(context, "1003|2009", null, "帮助和反馈", null, null, null, "29", 0, null);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
