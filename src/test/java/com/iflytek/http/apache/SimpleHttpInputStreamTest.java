/*
 * Tests SimpleHttpInputStream against StandInServer. A ranged read must return exactly the
 * requested inclusive byte span while still reporting the length of the whole file. A request for
 * an absent file must report its HTTP status through the error listener and then read as end of
 * stream.
 */
package com.iflytek.http.apache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.iflytek.framework.http.ServerSettings;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

public class SimpleHttpInputStreamTest {

    @Test
    public void readsTheRequestedRangeAndKnowsTheWholeLength() throws Exception {
        StandInServer.ensureStarted();
        byte[] file = Files.readAllBytes(new File("stubs/server/data/files/ring/r001.mp3").toPath());
        SimpleHttpInputStream in = new SimpleHttpInputStream(ServerSettings.get("files.base_url") + "ring/r001.mp3", null);
        // The strategy only puts the range string into a Range header, so the bytes returned
        // depend on the server honouring that header.
        in.setHttpRangeStrategy((request, range) -> request.setHeader("Range", range));

        // The range is inclusive at both ends: 10 to 19 is ten bytes, compared with
        // copyOfRange(file, 10, 20).
        in.openRange(10, 19, SimpleHttpInputStream.DEFAULT_USERAGENT);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buf = new byte[4];
        // A 4-byte buffer allows at most four bytes per read, so the ten bytes take at least three
        // reads and the loop covers a read that ends partway through the buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            read.write(buf, 0, n);
        }
        in.close();

        assertEquals(file.length, in.getContentLength());
        assertArrayEquals(Arrays.copyOfRange(file, 10, 20), read.toByteArray());
    }

    @Test
    public void reportsAnErrorStatusAndReadsNothing() throws Exception {
        StandInServer.ensureStarted();
        SimpleHttpInputStream in = new SimpleHttpInputStream(ServerSettings.get("files.base_url") + "ring/none.mp3", null);
        // A one-element array lets the lambda store the status, since a captured local must be
        // effectively final.
        int[] status = new int[1];
        in.setOnHttpClientErrorListener(s -> status[0] = s);

        in.open();

        assertEquals(404, status[0]);
        assertEquals(-1, in.read());
    }
}
