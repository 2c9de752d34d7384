/*
 * Holds process-wide session state. The device id and app identifiers are set once by init, and
 * the server ConfigInfo is set later by setConfig. The same object answers BliManager's parameter
 * and info queries and UrlBuilder's base-URL query, mostly by reading the current config, so most
 * getters return null until setConfig has run. getAppVersion and getDeviceInfo use the context
 * stored by init, so init must come first.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iflytek.bli.BliManager;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.DeviceIdHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkUtil2;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements BliManager.ParamProvider, BliManager.InfoProvider, UrlBuilder.BaseUrlProvider {
	private static SessionManager instance;
	private boolean debugMode = false;

	private ConfigInfo config;

	private UrlBuilder protocolApi;

	private Context context;

	private String deviceId;

	private String appKey;
	private String appChannel;

	private String protocolVersion;

	private boolean inited = false;
	private boolean configUpdated = false;
	private boolean pending = false;

	private int count = 0;
	private List<Object> pendingItems = new ArrayList<Object>();

	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}

		return instance;
	}

	private SessionManager() {
	}

	public void init(Context context) {
		this.context = context;

		// Device id and app info are filled in before this object is handed to BliManager as both
		// of its providers.
		initDeviceId(context);
		initAppInfo(context);

		BliManager.getInstance().init(context, this, this);
	}

	/**
	 * 设置配置类，并且初始化协议类
	 * 
	 * @param configInfo
	 * @param debugMode
	 */
	public void setConfig(ConfigInfo configInfo, boolean debugMode) {
		this.config = configInfo;
		// The UrlBuilder is created only once and is given this object as its BaseUrlProvider, so
		// later setConfig calls reach it through getBaseUrl reading the replaced config.
		initProtocol(configInfo.getBaseUrl(), configInfo.getPublicUrl());
		this.debugMode = debugMode;
	}

	/**
	 * Marks that the config was merged with the server's answer in this run.
	 */
	public void setConfigUpdated(boolean updated) {
		this.configUpdated = updated;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return this.debugMode;
	}

	public ConfigInfo getConfig() {
		// Never returns null. A missing config is replaced by an empty ConfigInfo that then stays
		// in place, so from then on the other getters read that empty object instead of returning
		// null.
		if (null == config) {
			Logger.log("jdoe", "ConfigInfo出问题了");
			config = new ConfigInfo();
		}
		return config;
	}

	/**
	 * 获取Protocol对象
	 * 
	 * @return Protocol
	 */
	public UrlBuilder getProtocol() {
		// Null until setConfig has run at least once.
		return protocolApi;
	}

	/**
	 * 初始化UrlBuilder，之后可以进行相关的Protocol操作
	 */
	private void initProtocol(String baseUrl, String publicUrl) {
		if (protocolApi == null) {
			protocolApi = new UrlBuilder(this);
		}
	}

	@Override
	public String getBaseUrl() {
		return config != null ? config.getBaseUrl() : null;
	}

	@Override
	public String getCaller() {
		// A caller is reported only while the config says the user is logged in; otherwise the
		// result is null even if a caller is stored.
		return config != null && config.isLogin() ? config.getCaller() : null;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String getUid() {
		return config != null ? config.getUid() : null;
	}

	@Override
	public String getSid() {
		String sid = null;
		if (config != null) {
			sid = config.getSid();
			Logger.log("msmith", "当前sid:" + sid);
		}

		return sid;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getUserId() {
		return config != null ? config.getUserId() : null;
	}

	@Override
	public String getProtocolVersion() {
		return protocolVersion;
	}

	@Override
	public String getAppVersion() {
		try {
			// Looked up on every call rather than cached, and null when the package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public String getDeviceInfo() {
		return NetworkUtil2.getDeviceInfo(context);
	}

	private void initDeviceId(Context context) {
		deviceId = DeviceIdHelper.create(context);
	}

	private void initAppInfo(Context context) {
		// Copied from MyApplication's static fields at init time, so changes made to those fields
		// later are not seen here.
		appKey = MyApplication.appId;

		appChannel = MyApplication.altAppId;

		protocolVersion = context.getString(R.string.protocol_version);
	}
}
