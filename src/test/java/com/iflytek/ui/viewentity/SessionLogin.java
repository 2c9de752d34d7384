/*
 * Test helper that logs a caller in by sending a LoadConfigRequest through RequestFactory. It
 * blocks until the listener answers, then installs the resulting ConfigInfo as SessionManager's
 * config. Tests keep the returned object to watch it change after later actions.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigRequest;
import com.iflytek.ui.SessionManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's config request for a caller (as SplashActivity sends it); its answer becomes the session's config. */
public final class SessionLogin {
	public static ConfigInfo config(Context context, String caller, String password) throws Exception {
		// An empty config is installed first, so no earlier login stays in place while the request
		// runs.
		SessionManager.getInstance().setConfig(new ConfigInfo(), false);
		LoadConfigRequest request = new LoadConfigRequest();
		request.setClientId("client1");
		request.setCaller(caller);
		request.setPassword(password);
		// Both listener methods count the latch down, so the await returns on error too. The array
		// slot carries the result out of the listener.
		final CountDownLatch done = new CountDownLatch(1);
		final BaseResult[] result = new BaseResult[1];
		RequestFactory.createRequest(request, new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult r, int requestCode) {
				result[0] = r;
				done.countDown();
			}

			public void onHttpRequestError(int errorCode, int requestCode, String reason) {
				done.countDown();
			}
		}, request.getParams(), context);
		// The wait is capped at ten seconds. After an error the latch still opens but result[0]
		// stays null, so the cast below yields null.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		ConfigInfo config = (ConfigInfo) result[0];
		SessionManager.getInstance().setConfig(config, false);
		return config;
	}
}
