/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding, passes the cipher bytes through
 * EncodeUtil.encode and returns the UTF-8 bytes of that text.
 */
package com.iflytek.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {

	public static byte[] encryptAes(String sPlaintext, String sKey) throws Exception{
		// The length check counts characters, not bytes, so a 16-character key with non-ASCII
		// characters gives more than 16 UTF-8 bytes and cipher.init throws.
		if(sPlaintext==null||sKey==null||sKey.length()!=16){
			return null;
		}
		byte[] raw = sKey.getBytes("utf-8");
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    byte[] bPlaintext = sPlaintext.getBytes("utf-8");
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    byte[] encrypted = cipher.doFinal(bPlaintext);
	    byte[] bsEncrypted = EncodeUtil.encode(encrypted).getBytes("utf-8");
	    return bsEncrypted;
	}
}
