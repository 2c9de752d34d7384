// Stand-in area for the update servers of both apps, which can't be had: the phone-show checks
// (GET <phoneshow>/upgrade/q_check and q_forcetip, JSON replies) and the package downloads (with
// Range for resumed downloads). The offered versions are data/update/versions.json; a test may
// change an app's entry with setVersions(app, latest, min).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class UpdateApi implements StandInServer.Api {

    private static UpdateApi current;

    private File dataDir;
    private JSONObject versions;
    private String phoneShowBase;
    private int packagesSent;

    @Override
    public void register(StandInServer server) {
        try {
            dataDir = new File(server.dataDir(), "update");
            versions = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "versions.json").toPath()),
                    StandardCharsets.UTF_8));
            phoneShowBase = StandInServer.setting("phoneshow.base_url");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = URI.create(phoneShowBase).getPath();
        server.handle(path + "upgrade/q_check", ex -> check(ex, "phoneshow"));
        server.handle(path + "upgrade/q_forcetip", ex -> check(ex, "phoneshow"));
        server.handle(path + "upgrade/apk/", this::sendPackage);
        synchronized (UpdateApi.class) {
            current = this;
        }
    }

    // ---- what a test may read or set ----

    /** Sets the newest version of an app ("phoneshow" or "ring") and the oldest one still allowed. */
    public static void setVersions(String app, String latest, String min) {
        UpdateApi api = current;
        synchronized (api) {
            JSONObject entry = api.versions.getJSONObject(app);
            entry.put("latest", latest);
            entry.put("min", min);
        }
    }

    /** How many package downloads ran to their last byte. */
    public static int packagesSent() {
        UpdateApi api = current;
        synchronized (api) {
            return api.packagesSent;
        }
    }

    /** The URL a client downloads the newest package of the app from. */
    public static String packageUrl(String app) {
        UpdateApi api = current;
        synchronized (api) {
            return api.phoneShowBase + "upgrade/apk/" + api.versions.getJSONObject(app).getString("apk");
        }
    }

    /** The newest package file of the app. */
    public static File packageFile(String app) {
        UpdateApi api = current;
        synchronized (api) {
            return new File(api.dataDir, api.versions.getJSONObject(app).getString("apk"));
        }
    }

    /**
     * The offer for a client of the given version: uptp "0" current, "1" below the oldest allowed
     * (must update), "2" older than the newest (may update).
     */
    public static String updateType(String app, String clientVersion) {
        UpdateApi api = current;
        synchronized (api) {
            JSONObject entry = api.versions.getJSONObject(app);
            if (compare(clientVersion, entry.getString("latest")) >= 0) {
                return "0";
            }
            return compare(clientVersion, entry.getString("min")) < 0 ? "1" : "2";
        }
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- handlers ----

    private void check(HttpExchange exchange, String app) throws IOException {
        Map<String, String> q = RingApi.query(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        String v = q.get("v");
        if (v == null || v.isEmpty()) {
            answer.put("retcode", "1001");
            answer.put("retdesc", "缺少版本号");
            reply(exchange, answer);
            return;
        }
        String type = updateType(app, v);
        JSONObject entry;
        synchronized (this) {
            entry = (JSONObject) versions.getJSONObject(app).clone();
        }
        answer.put("retcode", "0000");
        answer.put("retdesc", "成功");
        answer.put("uptp", type);
        answer.put("tv", entry.getString("latest"));
        if (!"0".equals(type)) {
            answer.put("url", packageUrl(app));
            answer.put("tips", entry.getString("tips"));
        }
        reply(exchange, answer);
    }

    private void sendPackage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(dataDir, name);
        if (name.isEmpty() || !file.isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read, so a header such as bytes=100-199 still sends
            // from byte 100 to the end of the file, where HTTP would send only bytes 100 to 199.
            String start = range.substring(6, range.indexOf('-') > 0 ? range.indexOf('-') : range.length());
            from = Long.parseLong(start.trim());
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.reply(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        synchronized (this) {
            packagesSent++;
        }
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] json = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            json = RingApi.gzip(json);
        }
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", json);
    }
}
