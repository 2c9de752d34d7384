package com.iflytek.libappupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.model.ModelCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;
import standin.UpdateApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeManagerTest {

	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		activity = Robolectric.setupActivity(FragmentActivity.class);
		ModelCache.getInstance().init(activity);
	}

	@After
	public void tearDown() {
		UpdateApi.setVersions("phoneshow", "1.1", "0.9");
	}

	private static boolean waitFor(Condition condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.met() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.met();
	}

	private interface Condition {
		boolean met();
	}

	@Test
	public void manualCheckOffersTheNewVersionAndRefusesAPackageSignedOtherwise() throws Exception {
		UpgradeManager manager = new UpgradeManager(activity);
		manager.checkUpdate(activity);

		assertTrue("no offer", waitFor(new Condition() {
			@Override
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof CustomAskDialog;
			}
		}));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());

		final File apk = new AppUpgradeDownloadList(UpdateApi.packageUrl("phoneshow"), activity.getPackageName())
				.getDownloadItemList().get(0).getFile();
		int sent = UpdateApi.packagesSent();
		manager.startDownload(UpdateApi.packageUrl("phoneshow"));

		assertTrue("no failure", waitFor(new Condition() {
			@Override
			public boolean met() {
				return "更新失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals(sent + 1, UpdateApi.packagesSent());
		assertFalse("a package signed otherwise must not stay", apk.exists());
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
	}

	@Test
	public void currentVersionGetsNoOffer() throws Exception {
		UpdateApi.setVersions("phoneshow", "1.0", "0.9");
		UpgradeManager manager = new UpgradeManager(activity);
		manager.checkUpdate(activity);

		assertTrue(waitFor(new Condition() {
			@Override
			public boolean met() {
				return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
