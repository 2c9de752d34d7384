/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, returning the supplied default
 * for blank input and an empty string on unexpected errors.
 */
package com.iflytek.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * classname:PinyinUtil describe:拼音转换工具类
 */
public class PinyinUtil {

	/**
	 * 汉字转换位汉语拼音
	 * 
	 * @param chineseLanguage
	 * @param defaultValue 字符串为空时返回的值
	 * @return 拼音，出错时返回空字符串
	 */
	public static String toPinyin(String chineseLanguage, String defaultValue) {
		try {
			if (!StringUtils.isBlank(chineseLanguage)) {
				//创建HanyuPinyinOutputFormat类，设置转换类型
				HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
				format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				// WITH_V writes ü as v, e.g. 绿 becomes "lv".
				format.setVCharType(HanyuPinyinVCharType.WITH_V);
				// 存放转换之后拼音的变量
				String pinyin = "";
				char[] chineseLanguageArray = chineseLanguage.trim().toCharArray();
				if (chineseLanguageArray != null) {
					// Text starting with an ASCII letter returns only that first letter in
					// lowercase, e.g. "Hello" gives "h", and the rest is not converted.
					if (((chineseLanguageArray[0] >= 'a' && chineseLanguageArray[0] <= 'z') || (chineseLanguageArray[0] >= 'A' && chineseLanguageArray[0] <= 'Z'))) {
						pinyin = String.valueOf(chineseLanguageArray[0])
								.toLowerCase();
					} else {
						try {
							for (int i = 0; i < chineseLanguageArray.length; i++) {	
								if (Character.toString(chineseLanguageArray[i])
										.matches("[\\u4E00-\\u9FA5]+")) {
									// Only the first reading of each character is used, so a
									// character with several readings takes pinyin4j's first
									// entry; e.g. "中a" gives "zhonga".
									pinyin += PinyinHelper.toHanyuPinyinStringArray(
											chineseLanguageArray[i], format)[0];
								} else {							
										pinyin += Character.toString(chineseLanguageArray[i]);							
								}
							}
						} catch (BadHanyuPinyinOutputFormatCombination e) {
							// On this format error, the pinyin built so far is kept and returned.
							e.printStackTrace();
						}
					}
				}
				defaultValue = pinyin;
			}
		} catch (Exception e) {
			// Any other exception replaces the result with an empty string rather than with the
			// default.
			defaultValue = "";
		}
		return defaultValue;
	}
}
