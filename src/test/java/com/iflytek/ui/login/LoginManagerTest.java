/*
 * Binds third-party accounts through LoginManager against StandInServer and checks the session
 * config the binds leave behind. The helper bind starts a login and blocks until the success
 * callback hands back its result. The test binds an account the server already knows, then a new
 * one, and reads SessionManager's config after each. StandInServer.ensureStarted must run first,
 * because bind waits on a server answer.
 */
package com.iflytek.ui.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The third-party sign-in (whose SDKs can't be had, so no control starts it) binds through LoginManager. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	private static LoginResult bind(Activity activity, String account, String type, String nickName) throws Exception {
		// A one-slot array lets the anonymous callback pass its result out, since inner classes
		// and lambdas can only capture effectively final locals.
		final LoginResult[] done = new LoginResult[1];
		new LoginManager().login(activity, "token", "secret", account, type, nickName, "access", "acc", new LoginManager.LoginCallback() {
			public void onLoginStart() {
			}

			public void onLoginSucceeded(LoginResult result, String account) {
				done[0] = result;
			}

			public void onLoginError() {
			}

			public void onLoginFailed(LoginResult result, String account) {
			}
		});
		// Only onLoginSucceeded fills the slot, so an error or failed login leaves waitFor
		// polling.
		PsTestSupport.waitFor(() -> done[0] != null);
		return done[0];
	}

	@Test
	public void aBoundAccountSignsInAsItsUserAndANewOneAsANewUser() throws Exception {
		StandInServer.ensureStarted();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfigInfo config = SessionManager.getInstance().getConfig();

		// The config is fetched once above and asserted after each bind, so these checks pass only
		// if the login writes into that same instance.
		bind(activity, "qq1001", "2", "小铃");
		assertEquals("u1001", config.getUserId());
		assertEquals("13800000001", config.getCaller());

		// This is an account RingApi has not seen. The asserts expect its account and nickname
		// copied into the config's account info, plus a new user id.
		bind(activity, "wb77", "3", "新朋友");
		assertEquals("wb77", config.getAccountInfo().mAccount);
		assertEquals("新朋友", config.getAccountInfo().mNickName);
		assertEquals("u3wb77", config.getUserId());
	}
}
