/*
 * Parses JSON text into the given class with fastjson, returning null for blank text or on any
 * parse error.
 */
package com.iflytek.common.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static <T> T parseObject(String text, Class<T> clazz) {
		T t = null;
		if (!StringUtils.isBlank(text)) {
			try {
				t = JSON.parseObject(text, clazz);
			} catch (Exception e) {
			}
		}
		return t;
	}

}
