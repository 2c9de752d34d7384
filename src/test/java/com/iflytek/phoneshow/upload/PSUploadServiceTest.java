package com.iflytek.phoneshow.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.q_diylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PSUploadServiceTest {

    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) (i * 31 + name.length());
            }
            out.write(data);
        }
        return f;
    }

    @Test
    public void uploadedDiyShowAppearsInTheDiyList() throws Exception {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, 0, DialogLoginLogicTest.APP);
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000002"));

        File dir = app.getCacheDir();
        PicUploadItem item = new PicUploadItem();
        item.uuid = 7;
        item.rsname = "mine";
        item.tmpBimgs = new ArrayList<>(Arrays.asList(file(dir, "a.jpg", 300 * 1024).getPath(),
                file(dir, "b.png", 1000).getPath()));
        item.wkurl = file(dir, "r.wav", 5000).getPath();
        final boolean[] finished = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = true;
            }
        }, new IntentFilter("single.upload.finish"));

        PSUploadService.uploadShow(app, item);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PSUploadService.class, started).create().startCommand(0, 1);
        PsTestSupport.waitFor(() -> finished[0]);

        q_diylist params = new q_diylist();
        SmartCallReqParamsUtils.setCommonParams(params, app);
        params.ps = "20";
        Answer answer = new Answer();
        new SmartCallGetRequest<q_diylist>(SIDManager.getSID(app), answer, params).startRequest(app);
        SmartCallResListResult list = (SmartCallResListResult) answer.await().response;
        assertTrue(list.requestSuc());
        assertEquals(1, list.data.size());
        SmartCallBaseInfo show = list.data.get(0);
        // the 300 KB picture went up in two blocks and the stand-in holds it whole
        java.io.ByteArrayOutputStream held = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = new java.net.URL(show.thumbnail).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                held.write(buf, 0, n);
            }
        }
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File(dir, "a.jpg").toPath()), held.toByteArray()));
    }
}
