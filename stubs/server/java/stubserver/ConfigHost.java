// Stand-in for the share config host (config.example): /get_weibo_cfg answers the share templates
// of data/weibo_cfg.json, whatever app_ver the request names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class ConfigHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        if ("/get_weibo_cfg".equals(ex.getRequestURI().getPath()))
            StubServer.send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(new File(StubServer.dataDir, "weibo_cfg.json").toPath()));
        else
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
