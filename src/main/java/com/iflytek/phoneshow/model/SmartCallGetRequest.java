/*
 * Builds and runs an HTTP GET for a params object. buildUrl joins the base URL, the params module
 * and the request name, then turns the object's public instance fields into query parameters. The
 * constructor adds time, request-id, sid and gzip headers, and takes the cache method from the
 * params. The stored params then supply the cache key, the timeout and the result type to the
 * cache and parser hooks.
 */
package com.iflytek.phoneshow.model;

import android.net.Uri;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.DateUtil;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpGetRequest;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.ResultParser;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

public class SmartCallGetRequest<T extends IRequestParams> extends HttpGetRequest {
	private T requestParams;

	public static String buildUrl(IRequestParams params) {
		String baseUrl = PhoneShowAPIImpl.getBaseUrl();
		String model = params.getModule();
		String requestUrl = params.getRequestName();
		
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
		
		Uri.Builder uriBuilder = Uri.parse(builder.toString()).buildUpon();
		// 如果有参数，则把get参数字段名一并取出，一并提交到服务器
		if (params != null) {
			// getFields returns public fields only, inherited ones included, so private or package
			// fields never reach the query string.
			Field[] fields = params.getClass().getFields();
			
			if (!CollectionUtil.isEmpty(fields)) {
				for (Field field : fields) {
					try {
						// Static fields are skipped so only per-instance values are sent.
						if ((field.getModifiers() & Modifier.STATIC) != 0) {
							continue;
						}
						field.setAccessible(true);
						String key = field.getName();
						Object valueObj = field.get(params);
						if (valueObj == null) {
							continue;
						}
						// A list becomes one comma-joined value: a field ids holding [3, 7, 9] is
						// sent as ids="3,7,9". A null element throws in toString, and the catch
						// then drops that whole field.
						if (valueObj instanceof List<?>) {
							List<?> li = (List<?>)valueObj;
							StringBuilder values = new StringBuilder();
							int size = li.size();
							for (int i = 0; i < size; ++i) {
								String value = li.get(i).toString();
								values.append(value);
								if (i < size - 1) {
									values.append(",");
								}
							}
							uriBuilder.appendQueryParameter(key, values.toString());
						} else {
							uriBuilder.appendQueryParameter(key, valueObj.toString());
						}
					} catch (Exception e) {
						// A failure on one field is handled here and the loop goes on with the
						// next field.
						ThrowableUtil.handleThrowable(e);
					}
				}
			}
		}
		
		Logger.getDefaultLogger().error("jianzhang", uriBuilder.build().toString());
		return uriBuilder.build().toString();
	}
	
	public SmartCallGetRequest(String sid, RequestCallback callback, T params) {
		super(buildUrl(params), callback, params.getRequestName());
		requestParams = params;
		
		// 32 lowercase hex characters: a UUID with its four dashes removed.
		String requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();// 随机请求ID
		String timeStr = DateUtil.formatTime("yyyyMMddHHmmss", System.currentTimeMillis());
		// Keeps the last six digits, HHmmss; at 14:37:52 the header t is "143752".
		timeStr = timeStr.substring(timeStr.length() - 6);
		
		this.requestParams = params;
		
		addHttpHeader("t", timeStr);
		addHttpHeader("f", requestId);
		addHttpHeader("sid", sid);
		addHttpHeader("Accept-Encoding", "gzip,*");
		
		setUseCacheMethod(requestParams.getCacheMethod());
	}

	@Override
	protected HttpResponse2 doLoadCache() {
		HttpResponse2 response = ModelCache.getInstance().getCache(requestParams.getCacheKey(),
				requestParams.getResultType());
		return response;
	}

	@Override
	protected void doSaveCache(HttpResponse2 result) {
		// Stores the response under the same key that doLoadCache reads, with the params' timeout.
		ModelCache.getInstance().putCache(requestParams.getCacheKey(), result, requestParams.getCacheTimeout());
	}

	@Override
	public HttpResponse2 newErrorResult() {
		HttpResponse2 newInstance = null;
		try {
			// Needs a no-argument constructor on the result type; any failure is swallowed and
			// null is returned.
			newInstance = (HttpResponse2) requestParams.getResultType().newInstance();
		} catch (Exception e) {
		}
		return newInstance;
	}
	
	@Override
	public ResultParser<? extends HttpResponse2> getResultParser() {
		return new HttpResultParser(requestParams.getResultType());
	}
}
