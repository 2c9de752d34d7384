/*
 * Calls KuRingRecommendEntity's social requests directly, starting logged out, and checks each
 * one's effect in RingApi's counters. A like while logged out sends nothing and shows a login
 * dialog. The test fills in and confirms that dialog, then likes, comments on, shares, follows and
 * unlikes work "w9" of type "2". The helper await polls a condition up to 200 times, 25 ms apart,
 * idling the main looper between tries.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.ui.SessionManager;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KuRingSocialTest {

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so a timeout fails with an assertion
		// instead of just ending the loop.
		assertTrue(done.call());
	}

	@Test
	public void aLoggedInUserLikesCommentsSharesAndFollowsWithTheStandInCounting() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		KuRingRecommendActivity activity = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		KuRingRecommendEntity entity = new KuRingRecommendEntity(activity, app, activity);
		entity.getView();
		// The test must start logged out, or the first like would go straight to the server.
		assertFalse(SessionManager.getInstance().getConfig().isLogin());

		// Liking while logged out asks for the login first.
		entity.requestLikeOrUnLike("w9", "2", true);
		// Idling lets the login dialog show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(RingApi.lastRequest("setorcancellike"));
		final Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("ring1001");
		login.findViewById(R.id.dlg_ok).performClick();
		// The dialog closing marks the end of the login round trip; the assertion below then
		// expects the session to be logged in.
		await(() -> !login.isShowing());
		assertTrue(SessionManager.getInstance().getConfig().isLogin());

		entity.requestLikeOrUnLike("w9", "2", true);
		await(() -> RingApi.likeCount("2", "w9") == 1);
		entity.addComment(null, "w9", "2", "真好听");
		await(() -> RingApi.comments("2", "w9").contains("真好听"));
		entity.requestShareUrl("w9", "2");
		await(() -> RingApi.shareCount("w9") == 1);
		// Following oneself sends nothing; following another user is counted.
		entity.setOrCancelEnjoyUser(new SetOrCancelEnjoyUserRequest("u1001", "u1001", true), SessionManager.getInstance().getConfig());
		entity.setOrCancelEnjoyUser(new SetOrCancelEnjoyUserRequest("u1002", "u1002", true), SessionManager.getInstance().getConfig());
		await(() -> RingApi.followerCount("u1002") == 1);
		assertEquals(0, RingApi.followerCount("u1001"));
		// Passing false undoes the like, taking the count for type "2", work "w9" back to 0.
		entity.requestLikeOrUnLike("w9", "2", false);
		await(() -> RingApi.likeCount("2", "w9") == 0);
	}
}
