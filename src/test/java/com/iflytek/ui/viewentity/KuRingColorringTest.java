/*
 * Drives KuRingRecommendEntity.setColorRing against StandInServer for a caller whose ringstatus
 * starts at "0". An operator ring not offered at the user's operator is refused with a toast and
 * no request. A plain work is then set, which must also open the business and, once the answer
 * arrives, mark the session config as a ring user. The waits poll RingApi state and idle the main
 * looper between tries, so callbacks posted to it can run.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KuRingColorringTest {

	/**
	 * Builds a minimal result item with only id, type, title, crType and operator set; the other
	 * fields keep their defaults.
	 */
	private static QueryRingResListResult.RingResItem ring(String id, String crType, String operator) {
		QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem();
		item.mId = id;
		item.mType = "1";
		item.mTitle = "雨后彩虹";
		item.mCrType = crType;
		item.mOperator = operator;
		return item;
	}

	@Test
	public void aWorkSetAsColourRingOpensTheBusinessAtTheStandIn() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		// Logs the caller in through SessionLogin, which installs and returns the session's
		// config.
		ConfigInfo config = SessionLogin.config(app, "13900000002", "ring1002");
		assertEquals("0", RingApi.userState("13900000002", "ringstatus"));
		KuRingRecommendActivity activity = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		KuRingRecommendEntity entity = new KuRingRecommendEntity(activity, app, activity);
		entity.getView();

		// An operator ring that is not offered at the user's operator is refused before any request.
		entity.setColorRing(ring("r001", "1", "2:r001:2元"), false);
		// Idling the main looper lets the toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.cannot_set_colorring_tip), ShadowToast.getTextOfLatestToast());
		assertNull(RingApi.lastRequest("setoperatorcolorring"));

		entity.setColorRing(ring("r002", "0", null), false);
		// Polls up to 200 times at 25 ms apart, about five seconds, idling the looper each time so
		// the request's main-thread callbacks run.
		for (int i = 0; i < 200 && RingApi.userState("13900000002", "colorring") == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("r002", RingApi.userState("13900000002", "colorring"));
		// openbusiness "1" in the last setcolorringbyid request shows the business was opened in
		// the same request that set the ring.
		assertEquals("1", RingApi.lastRequest("setcolorringbyid").get("openbusiness"));
		assertEquals("1", RingApi.userState("13900000002", "ringstatus"));
		// isRingUser2 changes only after the answer reaches the app, which can lag RingApi's own
		// state, so it gets its own poll of up to 100 tries at 25 ms.
		for (int i = 0; i < 100 && !config.isRingUser2(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(config.isRingUser2());
	}
}
