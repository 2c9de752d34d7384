/*
 * Checks that SignatureChecker.isValid accepts only the hash of the package's single signing
 * certificate. It first runs against Robolectric's default package, then re-registers the package
 * through the shadow PackageManager with one fixed Signature and tries a matching and a
 * non-matching value.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureCheckerTest {

	@Test
	public void onlyTheExpectedCertificateIsValid() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Unsigned (as under test): not valid.
		assertFalse(SignatureChecker.isValid(context, -1992963031));

		// The four bytes are arbitrary; the only thing that matters is that own.hashCode() below
		// is computed from this same object, so the expected value always matches whatever
		// signature is installed here.
		Signature own = new Signature(new byte[] { 0x30, 0x01, 0x02, 0x03 });
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		info.signatures = new Signature[] { own };
		// Installing the edited PackageInfo through the shadow registers it with the package
		// manager. SignatureChecker's own lookup of this package then reports exactly this one
		// signature.
		shadowOf(context.getPackageManager()).installPackage(info);

		assertTrue(SignatureChecker.isValid(context, own.hashCode()));
		// One more than the installed signature's hash cannot equal it, so this value must be
		// refused.
		assertFalse(SignatureChecker.isValid(context, own.hashCode() + 1));
	}
}
