// Stand-in for the app's servers (ring protocol, phone-show API, statistics, downloads, H5 pages),
// which can't be had here. Listens on 127.0.0.1 at the port of servers.properties; computes each
// answer from the request and its data (stubs/server/data, plus what clients uploaded).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The areas of the stand-in, each registering its paths; a missing one is skipped. */
    private static final String[] APIS = {"standin.RingApi", "standin.PhoneShowApi", "standin.StatApi",
            "standin.FileApi", "standin.UpdateApi", "standin.H5Api", "standin.IpApi"};

    /** One area of the stand-in: registers its handlers on the server. */
    public interface Api {
        void register(StandInServer server);
    }

    private static StandInServer instance;

    private final HttpServer http;
    private final File dataDir;
    private java.util.concurrent.ExecutorService executor;

    private StandInServer(HttpServer http, File dataDir) {
        this.http = http;
        this.dataDir = dataDir;
    }

    /** Starts the stand-in once per JVM (retrying while another run holds the port). */
    public static synchronized StandInServer ensureStarted() throws IOException {
        if (instance != null) {
            return instance;
        }
        URI base = URI.create(setting("ring.base_url"));
        HttpServer http = null;
        for (int attempt = 0; http == null; attempt++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 50);
            } catch (BindException e) {
                if (attempt >= 120) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
        StandInServer server = new StandInServer(http, new File(System.getProperty("standin.data", "stubs/server/data")));
        server.executor = Executors.newFixedThreadPool(4);
        http.setExecutor(server.executor);
        for (String name : APIS) {
            try {
                ((Api) Class.forName(name).getDeclaredConstructor().newInstance()).register(server);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        http.start();
        instance = server;
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        return server;
    }

    /** Runs the stand-in on its own until the process is stopped (Ctrl-C). */
    public static void main(String[] args) throws IOException {
        ensureStarted();
        System.out.println("stand-in listening for " + setting("ring.base_url") + " and the other servers of servers.properties");
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdown();
            instance = null;
        }
    }

    /** A value of the app's servers.properties, the setting that points the app here. */
    public static String setting(String key) throws IOException {
        Properties p = new Properties();
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("servers.properties")) {
            p.load(in);
        }
        return p.getProperty(key);
    }

    public void handle(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
    }

    public File dataDir() {
        return dataDir;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
