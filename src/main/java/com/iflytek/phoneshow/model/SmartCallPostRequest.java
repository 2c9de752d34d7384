/*
 * Builds an HTTP POST whose body is the params serialized to JSON, AES-encrypted, then gzipped.
 * The URL is the base URL, module and request name, with no query string. Two instance values
 * fixed at construction, the request id f and the timestamp, serve twice: they are sent as headers
 * t and f, and they also form the AES key.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.common.util.AesCipherUtil;
import com.iflytek.common.util.DateUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpPostRequest;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.ResultParser;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SmartCallPostRequest<T extends IRequestParams> extends HttpPostRequest {
	/**
	 * 32 lowercase hex characters; characters 7 to 19 feed getKey.
	 */
	public String f = UUID.randomUUID().toString().replace("-", "").toLowerCase();// 随机请求ID
	
	private T requestParams;
	
	/**
	 * Starts as yyyyMMddHHmmss; the constructor cuts it to the last six digits, HHmmss, before
	 * getKey reads it.
	 */
	private String timestamp = DateUtil.formatTime("yyyyMMddHHmmss", System.currentTimeMillis());

	public static String buildUrl(IRequestParams params) {
		String model = params.getModule();
		String requestUrl = params.getRequestName();
		String baseUrl = PhoneShowAPIImpl.getBaseUrl();
		StringBuilder builder = new StringBuilder(baseUrl.length() + model.length() + requestUrl.length() + 3);
		builder.append(baseUrl);
		if (!baseUrl.endsWith("/")) {
			builder.append("/");
		}
		builder.append(model);
		if (!model.endsWith("/")) {
			builder.append("/");
		}
		builder.append(requestUrl);
		Logger.getDefaultLogger().error("jianzhang", builder.toString());
		return builder.toString();
	}
	
	public SmartCallPostRequest(String sid, RequestCallback callback, T params) {
		super(buildUrl(params), callback, params.getRequestName());
		timestamp = timestamp.substring(timestamp.length() - 6);
		
		this.requestParams = params;
		
		addHttpHeader("t", timestamp);
		addHttpHeader("f", f);
		addHttpHeader("sid", sid);
		addHttpHeader("Accept-Encoding", "gzip,*");
	}
	
	protected String getKey() {
		// Three time characters plus thirteen id characters give a 16-character key. At 14:37:52,
		// t is "143752" and substring(2, 5) is "375".
		return timestamp.substring(2, 5) + f.substring(7, 20);
	}
	
	protected String getContent() {
		return JSON.toJSONString(requestParams);
	}
	
	@Override
	public final byte[] getPostContent() {
		byte[] postContent = null;
		String key = getKey();
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream gzipedBaos = null;
		try {
			String content = getContent();
			Logger.getDefaultLogger().error("fgtian", "POST CONTENT: " + content);
			byte[] encodeBytes = AesCipherUtil.encryptAes(content, key);
			baos = new ByteArrayOutputStream();
			baos.write(encodeBytes);
			// Compression runs on the encrypted bytes; if it returns null, the body stays null.
			gzipedBaos = GzipUtils.compress(baos);
			if (gzipedBaos != null) {
				postContent = gzipedBaos.toByteArray();
				gzipedBaos.close();
			}
			baos.close();
		} catch (Exception e) {
			// Any failure in serializing, encrypting or compressing yields a null body instead of
			// an exception.
			postContent = null;
		}

		return postContent;
	}

	@Override
	public HttpResponse2 newErrorResult() {
		Class<? extends HttpResponse2> cls = requestParams.getResultType();
		HttpResponse2 newInstance = null;
		try {
			newInstance = cls.newInstance();
		} catch (Exception e) {
		}
		return newInstance;
	}
	
	@Override
	public ResultParser<? extends HttpResponse2> getResultParser() {
		return new HttpResultParser(requestParams.getResultType());
	}
}
