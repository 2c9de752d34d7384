/*
 * Exercises the sync icon of a DIY detail screen together with the upload service. A work that
 * exists only on the phone is opened in PhoneShowDetailActivity and its icon is tapped. The
 * PSUploadService intent the screen starts is run by hand, and the user's DIY list is then queried
 * from the server. The tests cover a full upload checked byte for byte, a failed upload retried
 * from the icon, failed tasks left by destroyed screens, and the login prompt with its
 * one-upload-at-a-time rule.
 */
package com.iflytek.phoneshow.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PSUploadServiceTest {

    /**
     * Writes size bytes whose values depend on the position and on the name's length, so
     * differently named files differ and an upload can be compared byte for byte. For a.jpg, byte
     * 1 is 31 + 5 = 36.
     */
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

    /** A DIY work made on the phone, not yet uploaded (no server id), opened as its own starter opens it. */
    private static ActivityController<PhoneShowDetailActivity> openDiy(String name, String picture, String ring) {
        NetShowBean work = new NetShowBean();
        // The uuid is built from the name, so the works opened within one test never share an id.
        work.uuid = "diy-" + name;
        work.name = name;
        work.resType = "2";
        work.fileName = picture;
        work.ringPath = ring;
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // The screen is started through PhoneShowDetailActivity.startActivity from a plain host
        // activity. It is then built from the intent that call recorded, so it gets exactly the
        // extras its launcher puts in.
        PhoneShowDetailActivity.startActivity(host, work, 1, null);
        return Robolectric.buildActivity(PhoneShowDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Runs the upload service with what the app sent it. */
    private static Intent runUploadService(Application app) throws Exception {
        final Intent[] started = new Intent[1];
        // The started-services queue is polled until a PSUploadService intent shows up; once one
        // is captured, the first check stops further polling. The service is then created and
        // given that intent once.
        PsTestSupport.waitFor(() -> started[0] != null || uploadAsked(app, started));
        Robolectric.buildService(PSUploadService.class, started[0]).create().startCommand(0, 1);
        return started[0];
    }

    private static boolean uploadAsked(Application app, Intent[] started) {
        // Each call drains started services up to the first PSUploadService intent. Intents for
        // other services taken along the way are consumed and not seen again.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PSUploadService.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
                return true;
            }
        }
        return false;
    }

    private static SmartCallResListResult diys(Application app) throws Exception {
        q_diylist params = new q_diylist();
        SmartCallReqParamsUtils.setCommonParams(params, app);
        // Asks for the signed-in user's DIY list under the current SID, with page size 20, which
        // is more than any test here uploads.
        params.ps = "20";
        Answer answer = new Answer();
        new SmartCallGetRequest<q_diylist>(SIDManager.getSID(app), answer, params).startRequest(app);
        return (SmartCallResListResult) answer.await().response;
    }

    @Test
    public void syncIconOfADiyDetailUploadsTheWorkToTheDiyListUnderItsName() throws Exception {
        Application app = PsTestSupport.start();
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000002"));

        File dir = app.getCacheDir();
        PhoneShowDetailActivity detail = openDiy("mine", NetShowBean.buildFileName(file(dir, "a.jpg", 300 * 1024).getPath(),
                file(dir, "b.png", 1000).getPath()), file(dir, "r.wav", 5000).getPath()).get();
        ImageView sync = (ImageView) detail.findViewById(R2.Id.detail_sync);
        // The icon must be shown and carry a drawable with a positive width, so a visible but
        // blank icon fails.
        assertTrue(sync.isShown() && sync.getDrawable() != null && sync.getDrawable().getIntrinsicWidth() > 0);
        sync.performClick();
        runUploadService(app);
        // the screen registers the uploaded show under its name; an uploaded show has no sync icon
        PsTestSupport.waitFor(() -> sync.getVisibility() == View.GONE);

        SmartCallResListResult list = diys(app);
        assertEquals(1, list.data.size());
        SmartCallBaseInfo show = list.data.get(0);
        assertEquals("mine", show.name);
        // the 300 KB picture went up in two blocks and the stand-in holds it whole
        java.io.ByteArrayOutputStream held = new java.io.ByteArrayOutputStream();
        // The thumbnail URL the server lists is read to the end and compared with a.jpg, so the
        // uploaded blocks must have been joined in order.
        try (java.io.InputStream in = new java.net.URL(show.thumbnail).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                held.write(buf, 0, n);
            }
        }
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File(dir, "a.jpg").toPath()), held.toByteArray()));
    }

    @Test
    public void aFailedSyncBringsItsIconBackAndATapRetriesIt() throws Exception {
        Application app = PsTestSupport.start();
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000003"));

        // the work's picture is not on the card when the sync is tapped
        File dir = app.getCacheDir();
        View sync = openDiy("again", new File(dir, "late.jpg").getPath(), file(dir, "s.wav", 3000).getPath()).get()
                .findViewById(R2.Id.detail_sync);
        sync.performClick();
        runUploadService(app);
        PsTestSupport.waitFor(() -> "上传失败，点击同步重试".equals(ShadowToast.getTextOfLatestToast()));

        // The missing picture is created before the second tap. The intent that tap starts must
        // carry RETRY_RINGSHOW_UUID, so it goes out as a retry rather than as a fresh upload.
        file(dir, "late.jpg", 2000);
        sync.performClick();
        assertTrue(runUploadService(app).hasExtra(PSUploadService.RETRY_RINGSHOW_UUID));
        PsTestSupport.waitFor(() -> sync.getVisibility() == View.GONE);
        SmartCallResListResult list = diys(app);
        // Exactly one entry shows that the failed first attempt left nothing extra in the list.
        assertEquals(1, list.data.size());
        assertEquals("again", list.data.get(0).name);
    }

    @Test
    public void aFailedSyncLeftBehindDoesNotBlockTheNextOne() throws Exception {
        Application app = PsTestSupport.start();
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000004"));

        File dir = app.getCacheDir();
        // This work has neither a picture on disk nor a ring, so its upload fails.
        ActivityController<PhoneShowDetailActivity> failed = openDiy("gone", new File(dir, "none.jpg").getPath(), null);
        failed.get().findViewById(R2.Id.detail_sync).performClick();
        runUploadService(app);
        PsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Destroying the screen that owns the failed task starts the service again. That intent is
        // run too, so the next work starts from whatever state it leaves.
        failed.pause().stop().destroy();
        runUploadService(app);

        View sync = openDiy("next", file(dir, "n.png", 1000).getPath(), null).get().findViewById(R2.Id.detail_sync);
        sync.performClick();
        runUploadService(app);
        PsTestSupport.waitFor(() -> sync.getVisibility() == View.GONE);
        assertEquals("next", diys(app).data.get(0).name);
    }

    @Test
    public void aSyncLeftDuringItsUploadIsDroppedOnFailureAndNamedOnSuccess() throws Exception {
        Application app = PsTestSupport.start();
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000005"));

        File dir = app.getCacheDir();
        ActivityController<PhoneShowDetailActivity> failing = openDiy("lost", new File(dir, "no.jpg").getPath(), null);
        failing.get().findViewById(R2.Id.detail_sync).performClick();
        // The screen is destroyed before the service runs, so the failure comes with no screen
        // left to offer a retry.
        failing.pause().stop().destroy();
        runUploadService(app);
        // no screen can retry it: the failed task is dropped
        assertTrue(runUploadService(app).hasExtra(PSUploadService.RM_RINGSHOW_UUID));

        // This screen is also gone before its upload runs, yet the upload must finish and register
        // the work under its name.
        ActivityController<PhoneShowDetailActivity> leaving = openDiy("left", file(dir, "l.png", 1000).getPath(), null);
        leaving.get().findViewById(R2.Id.detail_sync).performClick();
        leaving.pause().stop().destroy();
        runUploadService(app);
        PsTestSupport.waitFor(() -> {
            SmartCallResListResult list = diys(app);
            // With no screen left, nothing visible marks the end, so the list is polled. A single
            // entry also confirms the dropped task never registered.
            return list.requestSuc() && list.data.size() == 1 && "left".equals(list.data.get(0).name);
        });
    }

    @Test
    public void aLoggedOutTapAsksForTheLoginAndASecondWorkWaitsForTheFirst() throws Exception {
        Application app = PsTestSupport.start();
        File dir = app.getCacheDir();
        View second = openDiy("second", file(dir, "s.png", 1000).getPath(), null).get().findViewById(R2.Id.detail_sync);
        // The first picture is 3 MB (3 * 1024 * 1024 bytes), large enough that its upload is still
        // running when the second tap comes.
        View first = openDiy("first", file(dir, "big.jpg", 3 * 1024 * 1024).getPath(), null).get()
                .findViewById(R2.Id.detail_sync);

        first.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R2.Id.et_phonenum));
        // With no user signed in, the tap only opens the login dialog. uploadAsked drains the
        // queue here and must find no upload intent.
        assertFalse(uploadAsked(app, new Intent[1]));
        ShadowDialog.getLatestDialog().dismiss();

        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, "13900000006"));
        first.performClick();
        runUploadService(app);
        second.performClick();
        // A tap on a second work during the first upload is refused with this toast, and the
        // following check confirms no service was started.
        assertEquals("另一个作品正在同步，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(uploadAsked(app, new Intent[1]));

        PsTestSupport.waitFor(() -> first.getVisibility() == View.GONE);
        SmartCallResListResult list = diys(app);
        assertEquals(1, list.data.size());
        assertEquals("first", list.data.get(0).name);
        // The refused work keeps its sync icon, so it can be tapped again once the first upload
        // ends.
        assertEquals(View.VISIBLE, second.getVisibility());
    }
}
