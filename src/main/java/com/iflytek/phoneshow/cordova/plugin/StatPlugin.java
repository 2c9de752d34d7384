/*
 * Takes a statistics event from the page as JSON, normalizes it and forwards it to the analytics
 * manager. Only the action "cdv_statistic" is handled. Any other action, or an exception while
 * parsing, ends in an error callback and a false return.
 */
package com.iflytek.phoneshow.cordova.plugin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.StringUtils;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.kystatistic.domain.NewStat;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class StatPlugin extends BasePlugin {

    private static final String STAT_CONTEXT = "cdv_statistic";

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {

        return STAT_CONTEXT;
    }

    @Override
    public boolean execute(final String action, String args, CallbackContext callbackContext) throws JSONException {
        if (STAT_CONTEXT.equals(action)) {
            try {
                if (StringUtils.isNotBlank(args)) {
                    // Removes every backslash and then one pair of surrounding quotes, so the
                    // quoted text "{\"evt\":\"2\"}" becomes {"evt":"2"} before parsing.
                    args = args.replaceAll("\\\\","");
                    if(args != null && args.startsWith("\"")
                            && args.endsWith("\"")){
                        args = args.substring(1, args.length() - 1);
                        Log.d("jianzhang", args);
                    }
                    // Blank args skip reporting but still reach success below.
                    NewStat newStat = JSON.parseObject(args, NewStat.class);
                    if (newStat != null) {
	                    // The location is always replaced with "3008". Event "2" becomes "89",
	                    // "501" becomes "90", and any other event passes through unchanged.
	                    newStat.loc = "3008";
	                    if ("2".equalsIgnoreCase(newStat.evt)) {
	                    	newStat.evt = "89";
	                	} else if( "501".equalsIgnoreCase(newStat.evt)) {
	                		newStat.evt = "90";
	                	}
	                    AnalyseEventPlatformManager.addUserOptStat(this.cordova.getActivity(), newStat.loc, newStat.locid, newStat.locn, newStat.loctype, newStat.obj, newStat.objtype, newStat.evt, 0, null);
                    }
                }
                callbackContext.success();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a non-matching action or after an exception in the block above.
        callBackError(callbackContext, action);
        return false;
    }

    private void logStat(String log) {
        toast(log);
    }
}
