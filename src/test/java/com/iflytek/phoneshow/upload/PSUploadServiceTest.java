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
import com.iflytek.phoneshow.detail.PhoneShowDetailActivity;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.q_diylist;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phresanduser.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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
    public void syncIconOfADiyDetailUploadsTheWorkToTheDiyList() throws Exception {
        Application app = PsTestSupport.start();
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000002"));

        // a DIY work made on the phone, not yet uploaded (no server id)
        File dir = app.getCacheDir();
        NetShowBean work = new NetShowBean();
        work.uuid = "diy-7";
        work.name = "mine";
        work.resType = "2";
        work.fileName = NetShowBean.buildFileName(file(dir, "a.jpg", 300 * 1024).getPath(), file(dir, "b.png", 1000).getPath());
        work.ringPath = file(dir, "r.wav", 5000).getPath();
        final boolean[] finished = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = true;
            }
        }, new IntentFilter("single.upload.finish"));

        // the DIY detail as its own starter opens it
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        PhoneShowDetailActivity.startActivity(host, work, 1, null);
        PhoneShowDetailActivity detail = Robolectric.buildActivity(PhoneShowDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        detail.findViewById(R2.Id.detail_sync).performClick();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!PSUploadService.class.getName().equals(started.getComponent().getClassName()));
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
