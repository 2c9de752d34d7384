/*
 * Tests the config request and ConfigInfo. requestConfig builds a LoadConfigRequest from a caller,
 * a password and the user id of the session's current config. It sends the request through
 * RequestFactory with a listener whose latch opens on success or error, and returns the parsed
 * ConfigInfo. setUp resets the session config before each test, so that user id comes from a fresh
 * ConfigInfo. The last test drives ConfigInfo directly: merging, parsing a base URL from XML, and
 * undoing the change.
 */
package com.iflytek.http.protocol.loadconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.framework.http.ServerSettings;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.ui.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadConfigRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A latch of one: whichever of completion or error comes first releases the waiting test.
     * error stays -1 on success, which requestConfig asserts.
     */
    static final class Listener implements HttpRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile BaseResult result;
        volatile int error = -1;

        public void onHttpRequestCompleted(BaseResult result, int requestCode) {
            this.result = result;
            done.countDown();
        }

        public void onHttpRequestError(int errorCode, int requestCode, String reason) {
            error = errorCode;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // A fresh ConfigInfo in the session keeps state left by an earlier test from supplying the
        // user id.
        SessionManager.getInstance().setConfig(new ConfigInfo(), false);
    }

    /** As SplashActivity.requestConfig: the config request through RequestFactory to the server of the setting. */
    private ConfigInfo requestConfig(String caller, String password) throws Exception {
        LoadConfigRequest request = new LoadConfigRequest();
        ConfigInfo info = SessionManager.getInstance().getConfig();
        request.setClientId("client1");
        request.setCaller(caller);
        request.setPassword(password);
        request.setUserId(info.getUserId());
        Listener listener = new Listener();
        // createRequest must return a request; the 10-second await then bounds the wait for either
        // listener call.
        assertNotNull(RequestFactory.createRequest(request, listener, request.getParams(), app));
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertEquals(-1, listener.error);
        // The cast relies on the result of this request being a ConfigInfo; a different result
        // type would throw here.
        return (ConfigInfo) listener.result;
    }

    @Test
    public void theConfigRequestGivesTheParsedConfigOfTheCaller() throws Exception {
        // The server is expected to answer caller 13800000001 with password ring1001 as user
        // u1001, logged in, with ring status 1, a ring user but not a DIY ring user, with SMS
        // uplink support and with the ring.base_url setting as base URL. The last check reads the
        // caller back from the server's record of the request.
        ConfigInfo config = requestConfig("13800000001", "ring1001");

        assertTrue(config.requestSuccess());
        assertEquals("u1001", config.getUserId());
        assertTrue(config.isLogin());
        assertNotNull("account", config.getAccountInfo());
        assertEquals("ring status", "1", config.getUserRingStatus2());
        assertTrue(config.isRingUser2());
        assertFalse(config.isDiyRingUser2());
        assertTrue(config.isSupportSMSUpLink("13912345678"));
        assertEquals(ServerSettings.get("ring.base_url"), config.getBaseUrl());
        assertEquals("13800000001", RingApi.lastRequest("config").get("caller"));
    }

    @Test
    public void aWrongPasswordGivesNoLogin() throws Exception {
        // A wrong password still yields a successful response, only without login.
        ConfigInfo config = requestConfig("13800000001", "wrong");

        assertTrue(config.requestSuccess());
        assertFalse(config.isLogin());
    }

    @Test
    public void aNewServerAddressIsTakenAndCanBeUndone() throws Exception {
        ConfigInfo current = new ConfigInfo();
        ConfigInfo answer = new ConfigInfo();
        String old = current.getBaseUrl();
        // Merging with a config that keeps the same default base URL must not mark the URL as
        // changed.
        current.mergeConfig(answer);
        assertFalse(current.isUrlChanged());

        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        // A result with status 0000 and a new baseurl is parsed. Merging it must change the URL
        // and set isUrlChanged, and resetToOldUrl must restore the value saved in old.
        xpp.setInput(new StringReader("<result><status>0000</status><baseurl>http://127.0.0.1:1/other/</baseurl></result>"));
        ConfigInfo moved = ConfigInfo.parse(xpp);
        current.mergeConfig(moved);
        assertTrue(current.isUrlChanged());
        assertEquals("http://127.0.0.1:1/other/", current.getBaseUrl());
        current.resetToOldUrl();
        assertEquals(old, current.getBaseUrl());
    }
}
