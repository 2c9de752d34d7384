/*
 * Answers JavaScript queries about which plugin modules exist, with their action names and
 * versions. The String overload of execute dispatches the three action strings. The module list is
 * fixed to PagePlugin and StatPlugin, each named by its simple class name. The two query actions
 * take a JSON array text of module names and build one JSON object per recognized name. Each
 * object is filled from a fresh instance's getFunctions and getVersion, and the result array is
 * returned as text. Unrecognized names are skipped, and blank args produce null.
 */
package com.iflytek.phoneshow.cordova.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * <p>Description:get modules</p>
 */
public class ModulesPlugin extends BasePlugin {

    private static final String ACTION_GETALLMODULENAMES = "cdv_getAllModuleNames";
    private static final String ACTION_GETMODULEFUNCTIONSANDVERSION = "cdv_getModuleFunctionsAndVersion";
    private static final String ACTION_GETMODULEVERSION = "cdv_getModuleVersion";

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_GETALLMODULENAMES + "," + ACTION_GETMODULEFUNCTIONSANDVERSION + "," + ACTION_GETMODULEVERSION;
    }

    /**
     * cdv_getAllModuleNames
     */
    public String getAllModulenames() {
        StringBuilder sb = new StringBuilder();
        // Always returns "PagePlugin,StatPlugin".
        sb.append(PagePlugin.class.getSimpleName()).append(",").append(StatPlugin.class.getSimpleName());
        return sb.toString();
    }

    /**
     * cdv_getModuleFunctionsAndVersion
     */
    public String getModuleFunctionsAndVersion(String args) {
        String ret = null;
        // Blank args leave ret as null, and that null is passed to callbackContext.success.
        if (StringUtils.isNotBlank(args)) {
            // Each element is read as a string. For example, ["PagePlugin","Foo"] gives a
            // one-element array whose object holds moduleName "PagePlugin", functionNames
            // "cdv_gotoPage,cdv_destroyPage,cdv_gotoUri" and version "1.0.1".
            JSONArray jsonTmp = JSONArray.parseArray(args);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonTmp.size(); i++) {
                JSONObject json = getFuncationAndVersion(jsonTmp.getString(i));
                if (json != null) {
                    jsonArray.add(json);
                }
            }
            ret = jsonArray.toString();
        }
        return ret;
    }

    /**
     * getFuncationAndVersion
     */
    private JSONObject getFuncationAndVersion(String moduleName) {
        JSONObject json = null;
        if (PagePlugin.class.getSimpleName().equals(moduleName)) {
            json = new JSONObject();
            json.put("moduleName", moduleName);
            // A bare instance is enough here, because getFunctions and getVersion return constants
            // and do not touch Cordova state.
            PagePlugin page = new PagePlugin();
            getNV(page, json);
        } else if (StatPlugin.class.getSimpleName().equals(moduleName)) {
            json = new JSONObject();
            json.put("moduleName", moduleName);
            StatPlugin stat = new StatPlugin();
            getNV(stat, json);
        }
        return json;
    }

    /**
     * A null json makes this a no-op.
     */
    private void getNV(BasePlugin moudle, JSONObject json) {
        if (json != null) {
            json.put("functionNames", moudle.getFunctions());
            json.put("version", moudle.getVersion());
        }
    }

    /**
     * cdv_getModuleVersion
     */
    public String getModuleVersion(String args) {
        String ret = null;
        if (StringUtils.isNotBlank(args)) {
            JSONArray jsonTmp = JSONArray.parseArray(args);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonTmp.size(); i++) {
                // Calls the String overload below, not the abstract getVersion() that reports this
                // plugin's own version.
                JSONObject json = getVersion(jsonTmp.getString(i));
                if (json != null) {
                    jsonArray.add(json);
                }
            }
            ret = jsonArray.toString();
        }
        return ret;
    }

    /**
     * getVersion
     */
    public JSONObject getVersion(String moduleName) {
        // An unknown module name returns null and is dropped by the caller.
        JSONObject json = null;
        if (PagePlugin.class.getSimpleName().equals(moduleName)) {
            json = new JSONObject();
            json.put("moduleName", moduleName);
            PagePlugin page = new PagePlugin();
            json.put("version", page.getVersion());
        } else if (StatPlugin.class.getSimpleName().equals(moduleName)) {
            json = new JSONObject();
            json.put("moduleName", moduleName);
            json.put("version", new StatPlugin().getVersion());
        }
        return json;
    }

    /**
     * Keeps the base behaviour; the actions are handled by the raw-string overload below.
     */
    @Override
    public boolean execute(final String action, CordovaArgs args,
                           CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    /**
     * args is the raw JSON array text sent from JavaScript.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {

        if (ACTION_GETALLMODULENAMES.equals(action)) {
            callbackContext.success(getAllModulenames());
        } else if (ACTION_GETMODULEFUNCTIONSANDVERSION.equals(action)) {
            callbackContext.success(getModuleFunctionsAndVersion(args));
        } else if (ACTION_GETMODULEVERSION.equals(action)) {
            callbackContext.success(getModuleVersion(args));
        } else {
            // Unknown actions get an error callback and a false return.
            callBackError(callbackContext, action);
            return false;
        }
        return true;
    }
}
