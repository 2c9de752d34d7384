/*
 * Builds a log upload body from one stat under Robolectric and parses it with fastjson. It checks
 * the stat's type in the log array and the device and app fields under cm.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.kystatistic.domain.BaseStat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceLogBuilderTest {

    @After
    public void forgetTabs() {
        MyApplication.tabConfigs.clear();
    }

    @Test
    public void buildsTheUploadBodyFromTheStatsAndTheDevice() {
        DeviceLogBuilder builder = new DeviceLogBuilder();
        // The builder is given the application before any body is built.
        builder.init(RuntimeEnvironment.getApplication());
        ArrayList<BaseStat> stats = new ArrayList<BaseStat>();
        // An anonymous stat overriding only getType, so the type is the one stat field this test
        // pins down.
        stats.add(new BaseStat() {
            @Override
            protected String getType() {
                return "70010";
            }
        });

        JSONObject body = JSON.parseObject(builder.buildLogBody(stats));

        assertEquals("70010", body.getJSONArray("log").getJSONObject(0).getString("type"));
        JSONObject cm = body.getJSONObject("cm");
        assertEquals("Android", cm.getString("osid"));
        // The app code and version are the same values that AppStartTest reads from the manifest.
        assertEquals("ky7061", cm.getString("appcode"));
        assertEquals("1.0", cm.getString("apv"));
        // Robolectric's device is on Wi-Fi
        assertEquals("2", cm.getString("net"));
    }
}
