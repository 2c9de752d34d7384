package com.iflytek.common.util;

public class UrlUtil {
	/**
	 * 是否是HTTP或HTTPS链接的请求
	 */
	public final static boolean isHttpOrHttpsUrl(String url) {
		boolean isUrl = false;
		if (url != null && !"".equals(url.trim())) {
			String temp = url.trim();
			if (temp.startsWith("http://") || temp.startsWith("https://")) {
				isUrl = true;
			}
		}

		return isUrl;
	}
}
