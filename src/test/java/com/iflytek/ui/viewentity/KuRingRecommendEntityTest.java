package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.voiceshow24.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KuRingRecommendEntityTest {
	private Application app;
	private KuRingRecommendEntity entity;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		KuRingRecommendActivity activity = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		entity = new KuRingRecommendEntity(activity, app, activity);
		entity.getView();
	}

	private QueryRingResListResult.RingResItem ring() {
		QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem();
		item.mId = "r002";
		item.mTitle = "雨后彩虹";
		item.mSinger = "陈远";
		item.mAudioUrl = settingFilesUrl() + "ring/r002.mp3";
		return item;
	}

	private static String settingFilesUrl() {
		return com.iflytek.framework.http.ServerSettings.get("files.base_url");
	}

	@Test
	public void downloadedRingBecomesThePhoneRingtone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		entity.setLocalRing("0", ring());
		for (int i = 0; i < 200 && Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String ringtone = Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);
		assertTrue(String.valueOf(ringtone), ringtone != null && ringtone.startsWith("content://media/"));
	}

	@Test
	public void withoutStorageNothingIsDownloaded() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		entity.setLocalRing("0", ring());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.sd_inexistence_tips), ShadowToast.getTextOfLatestToast());
		assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}
}
