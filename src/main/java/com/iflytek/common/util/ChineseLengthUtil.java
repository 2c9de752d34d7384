/*
 * Measures a string in wide-character units: each regex match counts as one, and every two other
 * characters count as one.
 */
package com.iflytek.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类 ChineseLengthUtil
 */

public class ChineseLengthUtil {
	/**
	 * 以中文字符为单位计算长度，中文字符计1，其他字符每两个计1
	 * 
	 * @param value
	 *            需要处理的字符串
	 * @return int 长度
	 */
	public static final int getChineseCharCount(String value) {
		return countByPattern(value, "[\\u4e00-\\u9fa5]");
	}

	/**
	 * 以全角字符为单位计算长度，全角字符计1，其他字符每两个计1（向上取整）。例如
	 * ChineseLengthUtil.getFullWidthLength("abc中国") 结果为 4
	 * 
	 * @param value
	 *            需要处理的字符串
	 * @return int 全角字符长度
	 */
	public static final int getFullWidthLength(String value) {
		return countByPattern(value, "[^\\x00-\\xff]");
	}

	/**
	 * A null value gives 0 and a null pattern gives the plain length. For example, "abc中国" with
	 * the non-Latin-1 pattern finds 2 matches and leaves 3 other characters, which round up to 2,
	 * so the result is 4.
	 */
	public static final int countByPattern(String value, String pattern) {
		int count = 0;
		if (value != null) {
			if (pattern == null) {
				count = value.length();
			} else {
				Pattern regex = Pattern.compile(pattern);
				Matcher matcher = regex.matcher(value);
				while (matcher.find()) {
					count++;
				}
				// 其他字符每两个计为一个，奇数时向上取整
				int offset = value.length() - count;
				if (offset % 2 != 0) {
					++offset;
					count += (offset/2);
				} else {
					count += (offset/2);
				}
			}
		}
		return count;
	}
}
