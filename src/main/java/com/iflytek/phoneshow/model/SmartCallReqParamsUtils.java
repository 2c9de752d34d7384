/*
 * Fills shared request fields on any params object by reflection. For each name in COMMON_PARAMS
 * it looks up a field of that name declared in the params class, caches the lookup per class, and
 * writes a String value. Version, channel, product id, Android ID, app id and app name come from
 * static getters that fetch once and reuse the result. The user id is read fresh on every call.
 */
package com.iflytek.phoneshow.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.VersionUtil;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.module.user.UserManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 填充请求参数的工具类
 */
public class SmartCallReqParamsUtils {
	private static String version;
	private static String channel;
	private static String productID;
	private static String androidID;
	private static String appid;
	private static String appName;
	private static final String[] COMMON_PARAMS = {"v", "cn", "pi", "di", "usid", "a","an"};
	
	/**
	 * Sentinel for a missing field; ConcurrentHashMap rejects null values, so absence needs a real
	 * object.
	 */
	private static final Object INVALID_FIELD_VALUE = new Object();
	
	// 将请求参数类的字段缓存起来，以提高反射效率
	private static final Map<String, Object> fieldCache = new ConcurrentHashMap<String, Object>();
	
	public static final String getVersion(Context context) {
		// Refetches while the cached value is null or empty, so an empty result is tried again on
		// the next call.
		if (TextUtils.isEmpty(version)) {
			version = VersionUtil.getAppVersionName(context, context.getPackageName());
		}
		return version;
	}
	
	public static final String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			channel = PhoneShowAPIImpl.getChannelId();
		}
		return channel;
	}
	
	public static final String getProductID() {
		if (TextUtils.isEmpty(productID)) {
			productID = PhoneShowAPIImpl.getProductId();
		}
		return productID;
	}

	public static final String getAndroidID(Context context) {
		if (TextUtils.isEmpty(androidID)) {
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidID;
	}
	
	public static final String getAppid() {
		if (TextUtils.isEmpty(appid)) {
			appid = PhoneShowAPIImpl.getAppid();
		}
		return appid;
	}

	public static final String getAn() {
		if (TextUtils.isEmpty(appName)) {
			appName = PhoneShowAPIImpl.getAn();
		}
		return appName;
	}
	
	public static <T> void setCommonParams(T params, Context context) {
		Class clazz = params.getClass();
		String clsName = clazz.getName();
		for (String pkey : COMMON_PARAMS) {
			// Keys pair class and field name, e.g. "com.x.FooParams:v", so classes sharing a field
			// name get separate entries.
			String mapKey = clsName + ":" + pkey;
			Object cachedPkey = fieldCache.get(mapKey);
			Field field;
			if (cachedPkey == null) {
				try {
					// Only fields declared in the params class itself are found, not inherited
					// ones.
					field = clazz.getDeclaredField(pkey);
					field.setAccessible(true);
					fieldCache.put(mapKey, field);
				} catch (Exception e) {
					fieldCache.put(mapKey, INVALID_FIELD_VALUE);// 如果反射异常，缓存标识表示没有该参数，防止再次反射
					ThrowableUtil.handleThrowable(e);
					continue;
				}
			} else {
				if (cachedPkey == INVALID_FIELD_VALUE) {
					continue;
				} else {
					field = (Field) cachedPkey;
				}
			}

			String fieldValue = null;
			if ("v".equals(pkey)) {
				fieldValue = getVersion(context);
			} else if ("cn".equals(pkey)) {
				fieldValue = getChannel();
			} else if ("pi".equals(pkey)) {
				fieldValue = getProductID();
			} else if ("di".equals(pkey)) {
				fieldValue = getAndroidID(context);
			} else if ("usid".equals(pkey)) {
				// Not cached, so a changed user id shows up on the next request.
				fieldValue = UserManager.getInstance(context).getUsid();
			} else if ("a".equals(pkey)) {
				fieldValue = getAppid();
			} else if ("an".equals(pkey)) {
				fieldValue = getAn();
			}
			try {
				// A field whose type can't take a String, or a null value in a primitive field,
				// fails here; the error is handled and the loop goes on.
				field.set(params, fieldValue);
			} catch (Exception e) {
				ThrowableUtil.handleThrowable(e);
			}
		}
	}
}
