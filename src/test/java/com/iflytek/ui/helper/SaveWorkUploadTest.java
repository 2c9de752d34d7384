package com.iflytek.ui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.ui.viewentity.SessionLogin;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SaveWorkUploadTest {

	@Test
	public void aNamedWorkIsUploadedInBlocksAndSavedAtTheStandIn() throws Exception {
		StandInServer.ensureStarted();
		KuRingRecommendActivity activity = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		SessionLogin.config(activity, "13800000001", "ring1001");
		byte[] audio = new byte[450000];
		new Random(7).nextBytes(audio);
		File file = new File(activity.getCacheDir(), "work.mp3");
		Files.write(file.toPath(), audio);
		final String[] saved = new String[1];
		SaveWorkDialog dialog = new SaveWorkDialog(activity, null, "保存作品", null, "", file.getPath(), 2, false,
				new Handler(Looper.getMainLooper()), new SaveWorkDialog.SaveWorkCallback() {
					public void onSaveWorkSucess(String workNo, String lastServerUrl, int addMoney, boolean saveAs) {
						saved[0] = workNo;
					}

					public void onSaveWorkFailed() {
					}
				});
		dialog.show();

		// A work without a name is not saved.
		dialog.findViewById(R.id.dlg_ok).performClick();
		assertEquals("你的作品还没命名呢", ShadowToast.getTextOfLatestToast());
		assertNull(RingApi.savedWork("雨夜"));

		((EditText) dialog.findViewById(R.id.edit_work_name)).setText("雨夜");
		dialog.findViewById(R.id.dlg_ok).performClick();
		for (int i = 0; i < 400 && saved[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Map<String, Object> work = RingApi.savedWork("雨夜");
		assertNotNull(saved[0]);
		assertNotNull(work);
		assertArrayEquals(audio, (byte[]) work.get("@audio"));
		assertTrue(((String) work.get("audiourl")).endsWith(".mp3"));
	}
}
