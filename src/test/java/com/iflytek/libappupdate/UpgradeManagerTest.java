/*
 * Tests the phone-show update flow with Robolectric and UpdateApi on StandInServer. The manual
 * tests press check_update on AboutActivity, wait for the ask dialog and confirm it. They then
 * check how many packages the server sent, whether the downloaded file remains, and either the
 * failure toast and notification or the install intent. The forced test sets both versions to 1.1,
 * opens the tab that shows the square, and refuses the offer with Back, expecting the app to end.
 * tearDown restores versions 1.1 and 0.9 so each test starts from the same server state.
 */
package com.iflytek.libappupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.activity.AboutActivity;
import com.iflytek.phoneshow.activity.SquareActivity;
import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.dialog.CustomTipDialog;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import standin.UpdateApi;

/** The phone-show update: manual check from its About page, forced check when home's 来电秀 tab first shows. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted and given 100000 free and available blocks so it reports
		// room for the package.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		UpdateApi.setVersions("phoneshow", "1.1", "0.9");
	}

	@Test
	public void manualCheckOffersTheNewVersionAndRefusesAPackageSignedOtherwise() throws Exception {
		Activity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.check_update).performClick();
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAskDialog);

		// The expected file is computed the same way the update computes it, from the package URL
		// and the app's package name, so the test can check whether that file was kept.
		File apk = new AppUpgradeDownloadList(UpdateApi.packageUrl("phoneshow"), about.getPackageName())
				.getDownloadItemList().get(0).getFile();
		// Counting packages sent before confirming shows that the confirm caused exactly one
		// download.
		int sent = UpdateApi.packagesSent();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();

		PsTestSupport.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent + 1, UpdateApi.packagesSent());
		// No archive signature is registered here, so the downloaded package must be deleted, no
		// activity started, and the failure shown both as a toast and as the ticker of the latest
		// notification.
		assertFalse("a package signed otherwise must not stay", apk.exists());
		assertNull(shadowOf(about).getNextStartedActivity());
		// the download's notification now tells of the failure
		List<Notification> posted = shadowOf((NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals("更新失败", posted.get(posted.size() - 1).tickerText.toString());
	}

	@Test
	public void manualCheckInstallsAPackageSignedLikeTheApp() throws Exception {
		final Activity about = Robolectric.setupActivity(AboutActivity.class);
		final File apk = new AppUpgradeDownloadList(UpdateApi.packageUrl("phoneshow"), about.getPackageName())
				.getDownloadItemList().get(0).getFile();
		// Robolectric reads no certificate from an APK's bytes: the downloaded file's path is registered
		// as an archive with a certificate, and the app's own package is given an equal one.
		ShadowPackageManager packages = shadowOf(about.getPackageManager());
		PackageInfo archive = new PackageInfo();
		archive.packageName = about.getPackageName();
		archive.signatures = new Signature[] {new Signature("c0ffee")};
		packages.setPackageArchiveInfo(apk.getPath(), archive);
		// Both sides get the same signature bytes, so the update's signature comparison is
		// expected to pass and the install intent to follow.
		packages.getInternalMutablePackageInfo(about.getPackageName()).signatures = new Signature[] {new Signature("c0ffee")};

		about.findViewById(R.id.check_update).performClick();
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAskDialog);
		int sent = UpdateApi.packagesSent();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();

		// peekNextStartedActivity is polled so that the intent stays queued for
		// getNextStartedActivity below.
		PsTestSupport.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(sent + 1, UpdateApi.packagesSent());
		assertTrue(apk.exists());
	}

	@Test
	public void declinedForcedUpdateFromThePhoneShowTabEndsTheApp() throws Exception {
		// With both versions at 1.1, the check is expected to make a forced offer, which tearDown
		// undoes afterwards.
		UpdateApi.setVersions("phoneshow", "1.1", "1.1");
		// the user opens the home's 来电秀 tab, where the square shows
		final Activity home = Robolectric.setupActivity(HomeTabFragmentActivity.class);
		home.findViewById(R.id.tab_2_view).performClick();
		// Idling 1.5 seconds of main-looper time lets delayed work posted when the tab shows run;
		// waitFor then allows for the server round trip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomTipDialog);
		// the forced offer has no cancel button: the user refuses it with Back
		ShadowDialog.getLatestDialog().onBackPressed();
		// Idling runs what Back posted, so the SquareActivity intent is queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), exit.getComponent().getClassName());
		// nothing else started the square, so a new one opens with the extra and ends the app
		assertTrue(Robolectric.buildActivity(SquareActivity.class, exit).setup().get().isFinishing());
		// Robolectric only records the kill of the current pid; the test process keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
