package com.iflytek.kystatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.ui.DeviceLogBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import standin.StatApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyseEventPlatformManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // as MyApplication sets up its statistics process
        DeviceLogBuilder builder = new DeviceLogBuilder();
        builder.init(app);
        GlobalConfig.init(app, "sid1", "7061", "cn01", true, builder);
        PhoneShowAPI.init(app, 0, null);
    }

    /** Runs the service the event started, as the system would, then waits for the upload. */
    private StatApi.Upload send(String evt) throws Exception {
        int before = StatApi.uploads().size();
        AnalyseEventPlatformManager.addUserOptStat(app, "home", "l1", "首页", "1", "ring", "2", evt, 3, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the event starts the statistics service", started);
        Robolectric.buildService(AnalyseEventPlatformManager.class, started).create().startCommand(0, 1);
        PsTestSupport.waitFor(() -> StatApi.uploads().size() != before);
        List<StatApi.Upload> uploads = StatApi.uploads();
        assertEquals(before + 1, uploads.size());
        return uploads.get(uploads.size() - 1);
    }

    @Test
    public void anEventReachesTheStatisticsServerGzipped() throws Exception {
        StatApi.Upload upload = send("click");

        assertEquals("1", upload.query.get("gzip"));
        assertEquals("cn01", upload.query.get("cnid"));
        assertEquals(17, upload.query.get("ts").length());
        JSONArray log = upload.body.getJSONArray("log");
        assertEquals(1, log.size());
        JSONObject event = log.getJSONObject(0);
        assertEquals("home", event.getString("loc"));
        assertEquals("click", event.getString("evt"));
        assertFalse(event.getString("type").isEmpty());
        assertTrue(upload.body.getJSONObject("cm").containsKey("osid"));
    }

    @Test
    public void anEventWithoutSourceIsDropped() {
        AnalyseEventPlatformManager.addUserOptStat(app, " ", "l1", "首页", "1", "ring", "2", "click", 3, null);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void eventsPiledUpBehindAFailedUploadGoOutWithTheNextOne() throws Exception {
        int before = StatApi.uploads().size();
        StatApi.refuseNext(Integer.MAX_VALUE);
        ServiceController<AnalyseEventPlatformManager> service = null;
        for (int i = 0; i < 501; i++) {
            AnalyseEventPlatformManager.addUserOptStat(app, "home", "l1", "首页", "1", "ring", "2", "e" + i, 3, null);
            Intent started = shadowOf(app).getNextStartedService();
            service = service == null ? Robolectric.buildService(AnalyseEventPlatformManager.class, started).create()
                    : service.withIntent(started);
            service.startCommand(0, i + 1);
        }
        // one more upload fails with all 501 events waiting; the retry a minute later sends them
        StatApi.refuseNext(1);
        PsTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return StatApi.uploads().size() > before;
        });
        int sent = 0;
        for (StatApi.Upload upload : StatApi.uploads().subList(before, StatApi.uploads().size())) {
            sent += upload.body.getJSONArray("log").size();
        }
        assertEquals(501, sent);
    }
}
