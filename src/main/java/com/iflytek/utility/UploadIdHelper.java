/*
 * Builds upload ids from a random UUID with its dashes stripped.
 */
package com.iflytek.utility;

import java.util.UUID;

public class UploadIdHelper {

	/** A new id for one upload, 32 hex digits. */
	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
