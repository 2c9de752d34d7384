/*
 * Wraps an UploadRequest that sends a byte array to a URL built from the params. The URL is the
 * base URL, module and request name, plus the fixed keys t, usid, url, index, total and fmt as
 * query parameters. Responses are parsed into the given result type.
 */
package com.iflytek.phoneshow.model;

import android.content.Context;
import android.net.Uri;

import com.iflytek.common.util.StringUtils;
import com.iflytek.http.upload.UploadCallback;
import com.iflytek.http.upload.UploadRequest;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

import java.lang.reflect.Field;

/**
 * 上传小量数据请求类
 *
 */
public class UploadSmallDataRequest {
	/**
	 * http上传请求
	 */
	private UploadRequest smallHttpUploader;
	private static final String keys[] = { "t", "usid", "url", "index", "total", "fmt" };

	public UploadSmallDataRequest(IRequestParams params, UploadCallback callback, Class resultType) {
		String url = buildUrl(params);
		HttpResultParser parser = new HttpResultParser(resultType);
		smallHttpUploader = new UploadRequest(url, callback, parser);
	}
	
	public void start(Context ctx, byte[] data) {
		smallHttpUploader.upload(ctx, data);
	}
	
	public void cancelUpload(){
		smallHttpUploader.cancel();
	}
	
	/**
	 * Must be the last call: it nulls the uploader, which start and cancelUpload use without a
	 * check.
	 */
	public void ondestory(){
		if (smallHttpUploader != null) {
			smallHttpUploader.cancel();
			smallHttpUploader = null;
		}
	}

	public static String buildUrl(IRequestParams params) {
		String model = params.getModule();
		String requestUrl = params.getRequestName();
		String baseUrl = PhoneShowAPIImpl.getBaseUrl();
		StringBuilder builder = new StringBuilder();
		builder.append(baseUrl);
		if (!baseUrl.endsWith("/")) {
			builder.append("/");
		}
		builder.append(model);
		if (!model.endsWith("/")) {
			builder.append("/");
		}
		builder.append(requestUrl);
		Uri.Builder uriBuilder = Uri.parse(builder.toString()).buildUpon();
		Class cls = params.getClass();
		for (String key : keys) {
			String value = null;
			try {
				// Only fields declared in the params class count; a missing field is printed and
				// skipped. Without setAccessible, a non-public field throws IllegalAccessException
				// and is skipped.
				Field field = cls.getDeclaredField(key);
				value = (String) field.get(params);
				// Null or blank values are left out of the query.
				if (StringUtils.isNotBlank(value)) {
					uriBuilder.appendQueryParameter(key, value);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return uriBuilder.build().toString();
	}
	
}
