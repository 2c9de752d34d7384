/*
 * Delegates pinyin conversion to PinyinUtil and adds two ASCII character tests.
 */
package com.iflytek.utility;

import com.iflytek.common.util.PinyinUtil;

public class PinyinUtils {

	/** A name that keeps the pinyin forms of itself. */
	public interface PinyinConvertible {
		void setFullPinYin(String pinYin);

		void setAllWordsPrefix(String prefix);

		void setPrefix(String prefix);
	}

	/**
	 * Lower-case pinyin of the Chinese characters, other characters as they are; defaultValue for
	 * blank text.
	 */
	public static String toPinyin(String text, String defaultValue) {
		return PinyinUtil.toPinyin(text, defaultValue);
	}

	/** an ASCII letter */
	public static boolean isLetter(char c) {
		// Only a to z in either case count; a Chinese character or an accented letter gives false.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** an ASCII digit */
	public static boolean isDigit(char c) {
		// Only '0' to '9' count; full-width or other Unicode digits give false.
		return c >= '0' && c <= '9';
	}
}
