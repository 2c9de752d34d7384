// Stand-in area for the app's H5 page server (help, FAQ and settings-guide pages), which can't
// be had: GET <h5 base>/<path> answers the page under data/h5. The pages' scripts call the
// container's bridge actions (cordova.exec) as the app's pages do.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

public class H5Api implements StandInServer.Api {

    private File root;
    private String basePath;

    @Override
    public void register(StandInServer server) {
        root = new File(server.dataDir(), "h5");
        try {
            basePath = URI.create(StandInServer.setting("h5.base_url")).getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.handle(basePath, this::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(basePath.length());
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            StandInServer.reply(ex, 404, "text/html; charset=utf-8", ("<html><body>no page " + path + "</body></html>").getBytes("UTF-8"));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".css") ? "text/css" : "text/html; charset=utf-8";
        StandInServer.reply(ex, 200, type, Files.readAllBytes(file.toPath()));
    }
}
