/*
 * Replays the commands that the home screen starts on KuRingManagerService, answers them from
 * StandInServer, and checks what was requested and what was saved. Robolectric only records
 * started services, so each test drains the recorded intents and runs them on a service it builds.
 * RingApi's last requests and request counts then show what reached the server.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.viewentity.SessionLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import standin.RingApi;
import standin.StandInServer;

/**
 * The background service's "method" commands, answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of AppStartTest, whose stand-in server it shares
public class KuRingManagerServiceTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    @After
    public void forgetTabs() {
        MyApplication.tabConfigs.clear();
    }

    @Test
    public void homeStartQueriesTheServerConfigsAndKeepsThemForTheNextStart() throws Exception {
        // the home screen's start asks the service for the server configs and the splash images
        Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = null;
        boolean splash = false;
        // Drains every recorded start, keeping the last query_server_configs intent and noting
        // whether any splash command was sent, since the home start sends both.
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            intent = "query_server_configs".equals(sent.getStringExtra("method")) ? sent : intent;
            splash |= "splash".equals(sent.getStringExtra("method"));
        }
        assertTrue(splash);
        // Only the configs command is run, with start id 1.
        ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class, intent)
                .create().startCommand(0, 1);

        PsTestSupport.waitFor(() -> CacheForEverHelper.loadConfigsResult() != null);
        QueryConfigsResult saved = CacheForEverHelper.loadConfigsResult();
        assertNotNull(RingApi.lastRequest("queryconfigs"));
        // The saved result holds the group list from the server's answer, read back through
        // CacheForEverHelper.
        assertEquals("10000001", saved.mQQList.get(0));
        service.destroy();
    }

    @Test
    public void withAKnownCallerTheUserInfoRequestIsSentOncePerLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The number is configured before the home screen starts, so that start already sees a
        // known caller.
        SessionLogin.config(app, "13800000001", null);
        // Only the change from these counts is asserted, so requests made before this test don't
        // count.
        int userInfo = RingApi.requestCount("queryuserinfo");
        int ringStatus = RingApi.requestCount("queryuserringstatus");
        Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        // One service instance takes every command, with start ids counting up from 1 as the
        // commands arrive.
        ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class).create();
        // the service's commands run as they are started, for longer than two of the login's 5 s delays
        int id = 1;
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Each pass feeds the newly recorded starts to the service, then idles the main looper
            // so posted and delayed steps run.
            for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
                service.withIntent(sent).startCommand(0, id++);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One user-info request in the whole 12 s, even though the run spans two of the login's
        // delays.
        assertEquals(1, RingApi.requestCount("queryuserinfo") - userInfo);
        // the login's answer syncs the user's ring status, after the one the start asked for
        assertEquals(2, RingApi.requestCount("queryuserringstatus") - ringStatus);
        service.destroy();
    }
}
