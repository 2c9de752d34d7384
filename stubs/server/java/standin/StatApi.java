// Stand-in area for the statistics server, which can't be had: POST <stat.url>?proid=..&cnid=..
// &gzip=1&ts=..&tk=.. with a gzip'd JSON body {"cm":{device},"log":[events]}; the stand-in
// decodes each upload and keeps it (in memory, for the run), answering 200; a test may have it
// refuse the next uploads with 503.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatApi implements StandInServer.Api {

    private static StatApi current;

    /** One decoded upload: its query parameters and its JSON body. */
    public static final class Upload {
        public final Map<String, String> query;
        public final JSONObject body;

        Upload(Map<String, String> query, JSONObject body) {
            this.query = query;
            this.body = body;
        }
    }

    private final List<Upload> uploads = new ArrayList<Upload>();
    private int refusing;

    @Override
    public void register(StandInServer server) {
        try {
            server.handle(URI.create(StandInServer.setting("stat.url")).getPath(), this::serve);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (StatApi.class) {
            current = this;
        }
    }

    // ---- what a test may read ----

    /** The uploads received so far, oldest first. */
    public static List<Upload> uploads() {
        StatApi api = current;
        synchronized (api.uploads) {
            return new ArrayList<Upload>(api.uploads);
        }
    }

    /** Answers the next uploads, as many as count, with 503 and keeps none of them. */
    public static void refuseNext(int count) {
        StatApi api = current;
        synchronized (api.uploads) {
            api.refusing = count;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> query = RingApi.query(ex.getRequestURI().getRawQuery());
        byte[] body = StandInServer.body(ex);
        if (query.get("proid") == null || query.get("ts") == null || query.get("tk") == null || body.length == 0) {
            StandInServer.reply(ex, 400, "text/plain", "proid, ts, tk and a body are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("1".equals(query.get("gzip"))) {
            body = RingApi.gunzip(body);
        }
        JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        synchronized (uploads) {
            if (refusing > 0) {
                refusing--;
                json = null;
            } else {
                uploads.add(new Upload(query, json));
            }
        }
        if (json == null) {
            StandInServer.reply(ex, 503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(ex, 200, "application/json", "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8));
    }
}
