/*
 * Null-tolerant string checks: length, blankness, an all-digit test, trimming and an http or https
 * prefix test.
 */
package com.iflytek.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 类 StringUtils
 */

public class StringUtils {

	/**
	 * Null counts as length 0 instead of throwing.
	 */
	public static int safeLength(String source) {
		if (source == null) {
			return 0;
		}
		return source.length();
	}

	/**
	 * 检查指定的字符串是否为空。
	 * <ul>
	 * <li>StringUtils.isBlank(null) = true</li>
	 * <li>StringUtils.isBlank("") = true</li>
	 * <li>StringUtils.isBlank("   ") = true</li>
	 * <li>StringUtils.isBlank("  a ") = false</li>
	 * <li>StringUtils.isBlank("a") = false</li>
	 * </ul>
	 * 
	 * @param value
	 *            待检查的字符串
	 * @return true/false
	 */
	public final static boolean isBlank(final CharSequence value) {
		// trim strips only characters up to U+0020, so a string made only of full-width spaces is
		// not blank.
		return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.toString().trim());
	}
	
	/**
	 * 检查指定的字符串是否不为空。
	 * <ul>
	 * <li>StringUtils.isNotBlank(null) = false</li>
	 * <li>StringUtils.isNotBlank("") = false</li>
	 * <li>StringUtils.isNotBlank("   ") = false</li>
	 * <li>StringUtils.isNotBlank(" a ") = true</li>
	 * <li>StringUtils.isNotBlank("a") = true</li>
	 * </ul>
	 * 
	 * @param value
	 *            待检查的字符串
	 * @return true/false
	 */
	public final static boolean isNotBlank(final CharSequence value) {
		return !isBlank(value);
	}

	public static boolean isNumeric(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
        // With the empty case rejected above, "[0-9]*" accepts only ASCII digits, so "007" is true
        // while "-1" and "1.5" are false.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches();   
	}
	
	 public static String trimToEmpty(String str) {  
	        return str == null ? "" : str.trim();  
	 }  
	 
	 /**
	 *@param mustHttps whether https urls are accepted as well
	 * */
	 public static boolean isHttpUrl(String text, boolean mustHttps){
		boolean ret = false;
		if(null != text){
			String lowerUrl = text.trim().toLowerCase();
			if(!mustHttps){
				ret = lowerUrl.startsWith("http://");
			}else{
				ret = (lowerUrl.startsWith("http://")||lowerUrl.startsWith("https://"));
			}
		}
		return ret;
	}
	 
	 

}
