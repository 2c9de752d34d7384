/*
 * Percent-encodes each CJK ideograph in a URL with a given charset and leaves every other
 * character, ASCII and spaces included, untouched.
 */
package com.iflytek.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <构建链接时链接中出现中文转码并且进行编码>
 */

public class UrlEncodeUtil {

	/**
	 * 对链接中的中文字符进行编码
	 * 
	 * @param url
	 *            原始链接
	 * @param iChar
	 *            想要转成的字符类型
	 * @return 处理好的链接
	 */
	public static String urlEncodeChinese(String url, String iChar) {
		if (url != null) {
			// 判断是否中文
			Pattern p = null;
			String regEx = "[\\u4e00-\\u9fa5]";
			p = Pattern.compile(regEx);
			Matcher m = p.matcher(url);
			// 找到每个中文字符并且编码
			while (m.find()) {
				String findWord = m.group();
				try {
					// Each found character is replaced everywhere at once, so with "utf-8" the URL
					// "a中b中" becomes "a%E4%B8%ADb%E4%B8%AD". Later matches of the same character
					// replace nothing, because the matcher scans the original string. An
					// unsupported charset leaves that character as it was.
					url = url.replaceAll(findWord,
							URLEncoder.encode(findWord, iChar));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}

	/**
	 * 使用gbk编码链接中的中文
	 * 
	 * @param url
	 */
	public static String urlEncodeChineseGbk(String url) {
		return urlEncodeChinese(url, "gbk");
	}

}
