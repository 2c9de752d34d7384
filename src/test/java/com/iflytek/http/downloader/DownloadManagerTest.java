/*
 * Tests the shared DownloadManager singleton with one-item DownloadGroups aimed at StandInServer.
 * Robolectric's external storage is marked mounted and reports free space. Recorder captures
 * completion and the error code. download() starts a group and pumps the main looper until one of
 * those is set or 15 seconds pass, while start() only launches the group. The tests cover resuming
 * from a partial temp file, groups whose file is already present, starting a second group while a
 * start callback waits for a lock the caller holds, and a file the server does not have.
 */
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import standin.FileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private static final String URL_PATH = "ring/r002.mp3";

    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    /**
     * Item has no cache file name and a default size of 50; the tests set only its URL, file name
     * and target directory.
     */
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

    static class Recorder implements DownloadCallback {
        volatile boolean complete;
        /**
         * -1 means no error yet. download() stops polling once an error code of 0 or more or
         * completion is recorded.
         */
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
        // The StatFs for the external storage directory gets 1000 blocks, all free and available,
        // so the storage reports space instead of none.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        dir = new File(context.getExternalFilesDir(null), "rings");
        dir.mkdirs();
    }

    private Recorder start(Item item) {
        return start(item, new Recorder());
    }

    /**
     * Wraps the item in a group whose list is a fixed singleton, starts it on the singleton
     * manager with the recorder as callback, and returns at once; the outcome is seen only through
     * the recorder.
     */
    private Recorder start(Item item, Recorder recorder) {
        final List<DownloadItem> items = Collections.<DownloadItem>singletonList(item);
        DownloadGroup group = new DownloadGroup() {
            public List<DownloadItem> getDownloadItemList() {
                return items;
            }
        };
        DownloadManager.getInstance().startDownload(context, group, recorder);
        return recorder;
    }

    private Recorder download(Item item) throws Exception {
        Recorder recorder = start(item);
        long end = System.currentTimeMillis() + 15000;
        // Callbacks posted to the main looper run only when the test idles it, so the loop idles
        // between short sleeps. The 15-second deadline keeps a stalled download from hanging the
        // test and leaves complete false.
        while (!recorder.complete && recorder.error < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void resumesFromTheBytesAlreadyOnDisk() throws Exception {
        byte[] whole = Files.readAllBytes(FileApi.file(URL_PATH).toPath());
        // The first 10000 bytes are written to the name plus .temp in the target directory, as a
        // partial file. After completion that temp file must be gone and the final file must be
        // whole.
        File temp = new File(dir, "r002.mp3.temp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(whole, 0, 10000);
        }
        // Counting ranged requests before and after shows the resume made exactly one, with Range
        // bytes=10000-, starting right after the bytes on disk.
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
        // With the complete file already in place, each of 40 successive groups must still report
        // complete, so this path has to finish every time and not just once.
        Files.write(new File(dir, "r002.mp3").toPath(), Files.readAllBytes(FileApi.file(URL_PATH).toPath()));
        for (int i = 0; i < 40; i++) {
            final Recorder recorder = start(new Item(StandInServer.setting("files.base_url") + URL_PATH, "r002.mp3",
                    dir.getPath()));
            PsTestSupport.waitFor(() -> recorder.complete);
        }
    }

    @Test
    public void aGroupStartedUnderTheLockThatAStartCallbackWaitsForCompletes() throws Exception {
        // as the phone-show manager: its callbacks and its own startDownload share its lock (the
        // callback gives up after 10 s, so a hang fails this test alone)
        final ReentrantLock managerLock = new ReentrantLock();
        final CountDownLatch waiting = new CountDownLatch(1);
        // The first group's start callback signals the caller, then waits up to 10 seconds for
        // managerLock, which the caller keeps holding while it starts the second group. If
        // starting that second group blocks until the callback returns, the caller is still alive
        // after the 5-second join and the assertion fails.
        final Recorder first = new Recorder() {
            @Override
            public void onComDownloadStart(DownloadGroup group, DownloadParams extra) {
                waiting.countDown();
                try {
                    // tryLock with a timeout lets the callback give up instead of blocking
                    // forever; it unlocks only when it actually got the lock.
                    if (managerLock.tryLock(10, TimeUnit.SECONDS)) {
                        managerLock.unlock();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        // A one-slot array lets the lambda publish the second recorder. It is read only after the
        // caller has finished, and join makes that write visible.
        final Recorder[] second = new Recorder[1];
        final String url = StandInServer.setting("files.base_url") + URL_PATH;
        Thread caller = new Thread(() -> {
            managerLock.lock();
            try {
                // The two groups target different directories, a and b, so they never share a
                // file.
                start(new Item(url, "r002.mp3", new File(dir, "a").getPath()), first);
                waiting.await(10, TimeUnit.SECONDS);
                second[0] = start(new Item(url, "r002.mp3", new File(dir, "b").getPath()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                managerLock.unlock();
            }
        });
        caller.start();
        caller.join(5000);
        assertFalse("the caller hangs while the first group's start waits for its lock", caller.isAlive());
        // Once the caller has released the lock, both groups must still reach completion.
        PsTestSupport.waitFor(() -> first.complete && second[0].complete);
    }

    @Test
    public void aMissingFileEndsInAnError() throws Exception {
        Recorder recorder = download(new Item(StandInServer.setting("files.base_url") + "ring/none.mp3", "none.mp3",
                dir.getPath()));

        assertFalse(recorder.complete);
        // Either error code 3 or 4 is accepted, and no file with the target name may be left in
        // the directory.
        assertTrue(Arrays.asList(3, 4).contains(recorder.error));
        assertFalse(new File(dir, "none.mp3").exists());
    }
}
