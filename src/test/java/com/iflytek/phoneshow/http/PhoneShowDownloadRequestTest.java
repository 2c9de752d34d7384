/*
 * Checks that a download resumes from a partial ".temp" file rather than starting over. It seeds
 * 1000 marker bytes of value 7 under the target name plus ".temp", then starts a
 * PhoneShowDownloadRequest for the server's res/2001.wav and waits on the listener for completion
 * or error. The finished file must keep the marker bytes and take only the rest from the server
 * copy, so a full re-fetch would fail the comparison.
 */
package com.iflytek.phoneshow.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.framework.http.ServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneShowDownloadRequestTest {

    @Test
    public void resumesAPartDownloadFromWhereItStopped() throws Exception {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowRequestController.initial(app);
        byte[] original = Files.readAllBytes(new File("stubs/server/data/phoneshow/res/2001.wav").toPath());
        String dir = app.getCacheDir().getPath() + "/";
        // what an earlier run left (marked, to tell it from bytes fetched again)
        byte[] part = new byte[1000];
        Arrays.fill(part, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(dir + "ring.wav.temp")) {
            out.write(part);
        }

        // Single-element array so the anonymous listener can write to it: 0 while pending, 1 on
        // completion, -1 on error.
        final int[] outcome = {0};
        PSDownloadItem item = new PSDownloadItem("1", ServerSettings.get("phoneshow.base_url") + "res/2001.wav",
                "ring.wav", dir);
        new PhoneShowDownloadRequest(item, new PSDownloadItemListener() {
            public void onDownloadError(PSDownloadItem item, int errorCode) {
                outcome[0] = -1;
            }

            public void onDownloadStart(PSDownloadItem item) {
            }

            public void onDownloadProgress(PSDownloadItem item) {
            }

            public void onDownloadComplete(PSDownloadItem item) {
                outcome[0] = 1;
            }
        }).startDownload();
        // Exits on either outcome, so an error is caught by the assertion below and not by a
        // timeout.
        PsTestSupport.waitFor(() -> outcome[0] != 0);

        assertEquals(1, outcome[0]);
        // Expected bytes: the 1000 marker bytes, then the original from offset 1000 on. For a
        // 5000-byte file, bytes 0–999 are 7 and bytes 1000–4999 match the server copy.
        byte[] expected = Arrays.copyOf(part, original.length);
        System.arraycopy(original, 1000, expected, 1000, original.length - 1000);
        assertArrayEquals(expected, Files.readAllBytes(new File(dir + "ring.wav").toPath()));
    }
}
