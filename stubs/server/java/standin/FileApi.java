// Stand-in area for the app's file servers (ring audio, images, voice models, packages), which
// can't be had: GET <files base>/<path> answers the file under data/files, honouring a
// "Range: bytes=from-[to]" header with 206 and Content-Range (416 when it starts past the end).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

public class FileApi implements StandInServer.Api {

    private static FileApi current;

    private File root;
    private String basePath;
    private final AtomicInteger rangeRequests = new AtomicInteger();
    private volatile String lastRange;
    /** A test may make the next answer stop after this many body bytes (to interrupt a download); -1 off. */
    private volatile long cutAfter = -1;

    @Override
    public void register(StandInServer server) {
        root = new File(server.dataDir(), "files");
        try {
            basePath = URI.create(StandInServer.setting("files.base_url")).getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.handle(basePath, this::serve);
        synchronized (FileApi.class) {
            current = this;
        }
    }

    // ---- what a test may read or set ----

    /** The file a path under the files base URL stands for. */
    public static File file(String path) {
        return new File(current.root, path);
    }

    /** The Range header of the last request that had one. */
    public static String lastRange() {
        return current.lastRange;
    }

    /** How many requests carried a Range header so far. */
    public static int rangeRequests() {
        return current.rangeRequests.get();
    }

    /** The next answer ends after the given number of body bytes (the connection is closed). */
    public static void cutNextAfter(long bytes) {
        current.cutAfter = bytes;
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(basePath.length());
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            StandInServer.reply(ex, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            rangeRequests.incrementAndGet();
            lastRange = range.trim();
            String[] spec = range.trim().substring(6).split("-", 2);
            from = Long.parseLong(spec[0].trim());
            if (spec.length > 1 && !spec[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(spec[1].trim()));
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.reply(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", type(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + length + "-" + file.lastModified() + "\"");
        long count = to - from + 1;
        ex.sendResponseHeaders(status, count);
        long limit = cutAfter;
        cutAfter = -1;
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = count;
            long sent = 0;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n <= 0) {
                    break;
                }
                if (limit >= 0 && sent + n > limit) {
                    // Fewer bytes than announced: closing now ends the connection mid-answer.
                    out.write(buf, 0, (int) (limit - sent));
                    out.flush();
                    ex.close();
                    return;
                }
                out.write(buf, 0, n);
                sent += n;
                left -= n;
            }
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
