/*
 * Drives DownloadAppMgr.addKuringAppTask against StandInServer and watches the outcome through the
 * completion and failure broadcasts, the notification with id 10000, and the install activity that
 * gets started. The tests cover a full download, a transfer cut by the server and then resumed, a
 * package the server lacks, and a package path blocked by a directory. Each test waits until
 * lastAction is set by the receiver registered in setUp, then checks the started activities and
 * the files on disk.
 */
package com.iflytek.http.appdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CachePathManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.FileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAppMgrTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the broadcast receiver and polled by waitFor from the test thread, hence
     * volatile. It stays null until either action arrives.
     */
    private volatile String lastAction;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // Both the complete and the failed actions go to one receiver, so each test learns which
        // outcome came without having to listen for each separately.
        IntentFilter filter = new IntentFilter("com.iflytek.somusicbeta.downloadcomplete");
        filter.addAction("com.iflytek.somusicbeta.downloadfailed");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lastAction = intent.getAction();
            }
        }, filter);
    }

    @Test
    public void theAppUpdateDownloadsWithItsNotificationAndOffersTheInstall() throws Exception {
        DownloadAppMgr manager = new DownloadAppMgr(app);
        // A return of 0 is taken as the task being accepted. The notification with id 10000 must
        // already be posted when the call returns, before any bytes have been waited for.
        assertEquals(0, manager.addKuringAppTask(StandInServer.setting("files.base_url") + "apps/helper.apk"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(10000));

        PsTestSupport.waitFor(() -> lastAction != null);

        assertEquals("com.iflytek.somusicbeta.downloadcomplete", lastAction);
        // The install intent carries the path of the downloaded file, so the bytes on disk can be
        // compared with the server's copy.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(FileApi.file("apps/helper.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // the finished notification stays, offering the install
        PsTestSupport.waitFor(() -> shadowOf(nm).getNotification(10000) != null
                && String.valueOf(shadowOf(nm).getNotification(10000).tickerText).endsWith("\u4e0b\u8f7d\u5b8c\u6210"));
        // The looper is advanced five seconds after the ticker shows the finished text. This
        // checks that the finished notification survives delayed work and that its content intent
        // still carries install_appid kuringapp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Notification done = shadowOf(nm).getNotification(10000);
        assertEquals("kuringapp", shadowOf(done.contentIntent).getSavedIntent().getStringExtra("install_appid"));
    }

    @Test
    public void anInterruptedDownloadGoesOnFromTheBytesOnDisk() throws Exception {
        int ranges = FileApi.rangeRequests();
        // FileApi.cutNextAfter(100000) is set before the download. The test then expects exactly
        // one more ranged request, open-ended and starting at a nonzero offset, and a final file
        // equal to the server's.
        FileApi.cutNextAfter(100000);
        new DownloadAppMgr(app).addKuringAppTask(StandInServer.setting("files.base_url") + "apps/helper.apk");

        PsTestSupport.waitFor(() -> lastAction != null);

        assertEquals("com.iflytek.somusicbeta.downloadcomplete", lastAction);
        assertEquals(ranges + 1, FileApi.rangeRequests());
        assertTrue(FileApi.lastRange(), FileApi.lastRange().matches("bytes=[1-9][0-9]*-"));
        File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        assertArrayEquals(Files.readAllBytes(FileApi.file("apps/helper.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aMissingPackageFailsAfterTheRetries() throws Exception {
        DownloadAppMgr manager = new DownloadAppMgr(app);
        // The server has no none.apk, so the failed action must arrive and no install activity may
        // be started.
        manager.addKuringAppTask(StandInServer.setting("files.base_url") + "apps/none.apk");

        PsTestSupport.waitFor(() -> lastAction != null);

        assertEquals("com.iflytek.somusicbeta.downloadfailed", lastAction);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void anUpdateThatCannotBeWrittenToItsPackageFileFailsInsteadOfOfferingTheInstall() throws Exception {
        // a folder holding a file stands where the package goes: it can be neither removed nor written
        File apk = new File(CachePathManager.getInstance().getDownloadDir() + MyApplication.appName + ".apk");
        // assertTrue stops the test if the directory cannot be made, so any failure seen later
        // comes from the blocked path and not from setup.
        assertTrue(new File(apk, "kept").mkdirs());

        new DownloadAppMgr(app).addKuringAppTask(StandInServer.setting("files.base_url") + "apps/helper.apk");

        PsTestSupport.waitFor(() -> lastAction != null);

        // The server holds the complete package here, yet the expected outcome is the failure
        // broadcast with no install intent.
        assertEquals("com.iflytek.somusicbeta.downloadfailed", lastAction);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
