/*
 * Runs the About screen's manual update check against StandInServer's update API. setUp starts the
 * server and makes external storage look mounted with free space. The first test accepts the
 * offered update, finds the DownloadService start among the started services, runs the service,
 * and checks that the install intent points at a file identical to the served package. The second
 * test lowers the app's version name and checks that declining the forced offer closes the screen.
 */
package com.iflytek.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow24.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import standin.UpdateApi;

/** The ring app's manual update check from the About screen: offer, download through DownloadService, install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks total, free and available for the storage directory, so any size
		// check finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void manualCheckDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		Activity about = Robolectric.setupActivity(AboutContentActivity.class);
		about.findViewById(R.id.check_update).performClick();

		// The offer shows only after the check request is answered, so the test waits until the
		// latest dialog is an UpdateDialog.
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.dlg_ok).performClick();

		Intent started;
		// Other services may have started first, so the queue is drained until the DownloadService
		// intent appears; an empty queue fails the assertion.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("DownloadService not started", started);
		} while (!DownloadService.class.getName().equals(started.getComponent().getClassName()));
		// downloadUrl is a static on DownloadService and must already hold the package URL for
		// "ring" before the service runs.
		assertEquals(UpdateApi.packageUrl("ring"), DownloadService.downloadUrl);
		// Robolectric only records startService, so the service is built and created by hand from
		// the same intent.
		Robolectric.buildService(DownloadService.class, started).create();

		PsTestSupport.waitFor(() -> {
			// peek leaves the intent queued, so getNextStartedActivity below takes that same one.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Comparing bytes proves the downloaded file equals the package the server holds.
		assertArrayEquals(Files.readAllBytes(UpdateApi.packageFile("ring").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void declinedForcedUpdateClosesTheAboutScreen() throws Exception {
		String version = MyApplication.versionName;
		// The test sets versionName to "0.5" to get the forced offer. The finally block restores
		// the static, so later tests see the real version.
		MyApplication.versionName = "0.5";
		try {
			Activity about = Robolectric.setupActivity(AboutContentActivity.class);
			about.findViewById(R.id.check_update).performClick();
			PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
			// Cancelling the forced offer must finish the About activity.
			assertTrue(about.isFinishing());
		} finally {
			MyApplication.versionName = version;
		}
	}
}
