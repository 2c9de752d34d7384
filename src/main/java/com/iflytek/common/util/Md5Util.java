/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.iflytek.common.util;

import java.security.MessageDigest;

public class Md5Util {

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 对字符串进行MD5加密
	 * 
	 * @param text
	 * @return
	 */
	public static final String md5(String text) {
		String result = null;
		try {
			// getBytes uses the platform default charset, so non-ASCII text hashes in that
			// encoding; a null text throws here and the method returns null.
			byte[] data = text.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] digestData = md.digest();
			int length = digestData.length;
			char[] resultData = new char[length*2];
			int index = 0;
			for(int i = 0; i < length; i++){
				byte b = digestData[i];
				// The byte is sign-extended to int, but the unsigned shift and the mask keep only
				// the high nibble, e.g. 0xAB gives 'a' and then 'b'.
				resultData[index++] = hexDigits[b >>> 4 & 0xf];
				resultData[index++] = hexDigits[b & 0xf];
			}
			result = new String(resultData);
		} catch (Exception e) {
		}
		return result;
	}

}
