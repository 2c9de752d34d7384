/*
 * Makes per-request tokens and turns a token into a 16-byte MD5 key, with a text prefix chosen by
 * the encryption flag.
 */
package com.iflytek.utility;

import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The per-request token t of the ring protocol (sent in the URL) and the body key derived from
 * it: MD5 of the UTF-8 text "p:" + t, or "e:" + t for protocols that need encryption. The server
 * derives the same key from t to read the body.
 */
public class SignatureHelper {

	/**
	 * One SecureRandom shared by all calls.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** A new token: the time in ms and 6 random digits. */
	public static String createSignature() {
		// %06d zero-pads, so the random part is always six digits: 42 becomes "000042", appended
		// after the milliseconds.
		return System.currentTimeMillis() + String.format("%06d", random.nextInt(1000000));
	}

	public static byte[] createSignatureBytes(Context context, String t, boolean needsEncryption) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		// The prefix is part of the hashed text, so the same t gives different keys for the two
		// modes; the text is hashed as UTF-8 bytes.
		return md.digest(((needsEncryption ? "e:" : "p:") + t).getBytes("utf-8"));
	}
}
