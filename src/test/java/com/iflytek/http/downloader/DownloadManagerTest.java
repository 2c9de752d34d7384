package com.iflytek.http.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.phoneshow.PsTestSupport;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.FileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private static final String URL_PATH = "ring/r002.mp3";

    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    static final class Item extends DownloadItem {
        Item(String url, String name, String path) {
            super(null, url, name, path);
        }

        @Override
        public String getCacheFileName() {
            return null;
        }

        @Override
        public long getDefaultSize() {
            return 50;
        }
    }

    static final class Recorder implements DownloadCallback {
        volatile boolean complete;
        volatile int error = -1;

        public void onComDownloadError(DownloadGroup group, int errorCode, DownloadParams extra) {
            error = errorCode;
        }

        public void onComDownloadStart(DownloadGroup group, DownloadParams extra) {
        }

        public void onComDownloadProgress(DownloadGroup group, long loadedSize, long totalSize, DownloadParams extra) {
        }

        public void onComDownloadComplete(DownloadGroup group, DownloadParams extra) {
            complete = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        dir = new File(context.getExternalFilesDir(null), "rings");
        dir.mkdirs();
    }

    private Recorder start(Item item) {
        final List<DownloadItem> items = Collections.<DownloadItem>singletonList(item);
        DownloadGroup group = new DownloadGroup() {
            public List<DownloadItem> getDownloadItemList() {
                return items;
            }
        };
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().startDownload(context, group, recorder);
        return recorder;
    }

    private Recorder download(Item item) throws Exception {
        Recorder recorder = start(item);
        long end = System.currentTimeMillis() + 15000;
        while (!recorder.complete && recorder.error < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void resumesFromTheBytesAlreadyOnDisk() throws Exception {
        byte[] whole = Files.readAllBytes(FileApi.file(URL_PATH).toPath());
        File temp = new File(dir, "r002.mp3.temp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(whole, 0, 10000);
        }
        int ranges = FileApi.rangeRequests();

        Recorder recorder = download(new Item(StandInServer.setting("files.base_url") + URL_PATH, "r002.mp3",
                dir.getPath()));

        assertTrue("download completes, error " + recorder.error, recorder.complete);
        assertEquals(ranges + 1, FileApi.rangeRequests());
        assertEquals("bytes=10000-", FileApi.lastRange());
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "r002.mp3").toPath()));
        assertFalse(temp.exists());
    }

    @Test
    public void groupsWhoseFileIsAlreadyOnTheCardComplete() throws Exception {
        Files.write(new File(dir, "r002.mp3").toPath(), Files.readAllBytes(FileApi.file(URL_PATH).toPath()));
        for (int i = 0; i < 40; i++) {
            final Recorder recorder = start(new Item(StandInServer.setting("files.base_url") + URL_PATH, "r002.mp3",
                    dir.getPath()));
            PsTestSupport.waitFor(() -> recorder.complete);
        }
    }

    @Test
    public void aMissingFileEndsInAnError() throws Exception {
        Recorder recorder = download(new Item(StandInServer.setting("files.base_url") + "ring/none.mp3", "none.mp3",
                dir.getPath()));

        assertFalse(recorder.complete);
        assertTrue(Arrays.asList(3, 4).contains(recorder.error));
        assertFalse(new File(dir, "none.mp3").exists());
    }
}
