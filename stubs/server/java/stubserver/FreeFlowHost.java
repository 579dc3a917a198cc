// Stand-in for the carrier's free-data offer page (freeflow.example): serves data/freeflow.html.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class FreeFlowHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        if ("/".equals(ex.getRequestURI().getPath()))
            StubServer.send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(StubServer.dataDir, "freeflow.html").toPath()));
        else
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
