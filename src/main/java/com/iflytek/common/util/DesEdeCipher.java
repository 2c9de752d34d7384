/*
 * Encrypts and decrypts with triple DES in ECB mode with PKCS5 padding, using the UTF-8 bytes of a
 * string key. Both directions build the same key and cipher and return null on any failure.
 */
package com.iflytek.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesEdeCipher {
	/**
	 * 3DES加密，失败时返回null
	 * 
	 * @param desKey
	 * @param netContent
	 * 
	 */
	public static byte[] encrypt(String desKey, String netContent) {
		byte[] encryptRes = null;
		try {
			// The UTF-8 key must give at least 24 bytes, since DESedeKeySpec reads the first 24; a
			// shorter key throws and the method returns null.
			byte[] desKeyByte = desKey.getBytes("utf-8");
			byte[] byteContent = netContent.getBytes("utf-8");
			DESedeKeySpec dks = new DESedeKeySpec(desKeyByte);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("desede");
			SecretKey deseKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deseKey);
			// Padding rounds the output up to a multiple of 8 bytes, e.g. 5 plaintext bytes give 8
			// and 8 give 16.
			encryptRes = cipher.doFinal(byteContent);
		} catch (Exception e) {
		}
		return encryptRes;
	}

	/**
	 * 3DES解密，失败时返回null
	 * 
	 * @param desKey
	 * @param decryptContent
	 * 
	 */
	public static byte[] decrypt(String desKey, byte[] decryptContent) {
		byte[] desKeyByte;
		byte[] decryptRes = null;
		try {
			desKeyByte = desKey.getBytes("utf-8");
			DESedeKeySpec dks = new DESedeKeySpec(desKeyByte);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("desede");
			SecretKey deseKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deseKey);
			// Input that is not a validly padded ciphertext for this key throws and yields null;
			// the result is raw bytes, not a string.
			decryptRes = cipher.doFinal(decryptContent);
		} catch (Exception e) {

		}
		return decryptRes;
	}
}
