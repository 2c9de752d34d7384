/*
 * Encrypts a whole buffer in a single doFinal call.
 */
package com.iflytek.utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the request bodies of the ring protocol: AES/ECB/PKCS5Padding under the 16-byte key
 * that SignatureHelper.createSignatureBytes derives from the request's t.
 */
public class CipherUtils {

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only key bytes 0 to 15 are used, which gives AES-128, and a key shorter than 16 bytes
		// makes SecretKeySpec throw. Padding rounds the output up to a multiple of 16 bytes, so 20
		// bytes in gives 32 out.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher.doFinal(data);
	}
}
