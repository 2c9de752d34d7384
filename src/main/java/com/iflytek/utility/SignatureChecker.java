/*
 * Compares the hashCode of each signing certificate of the app's own package against one expected
 * value, and answers false on no match, a missing signature array or any lookup failure.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Tells whether the installed app is signed with the expected certificate (a copy re-signed by
 * someone else is not valid).
 */
public class SignatureChecker {

	/**
	 * @param expectedHash the hash (Signature.hashCode()) of the app's own signing certificate
	 * @return whether a signature of the installed package has that hash
	 */
	public static boolean isValid(Context context, int expectedHash) {
		try {
			// Without GET_SIGNATURES the returned PackageInfo has no signatures filled in.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null) {
				return false;
			}
			for (Signature signature : signatures) {
				// One matching certificate is enough; null entries are skipped.
				if (signature != null && signature.hashCode() == expectedHash) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		// Reached both when nothing matched and after any caught exception, so every error reads
		// as an invalid signature.
		return false;
	}
}
