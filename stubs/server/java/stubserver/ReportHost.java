// Stand-in for the statistics hosts (report.example, bugreport.example, stat.example): each report
// is kept in StubServer.REQUESTS by the server; a report with its query or body answers 200, an
// empty one 400.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class ReportHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = (byte[]) ex.getAttribute("body");
        boolean empty = (query == null || query.isEmpty()) && (body == null || body.length == 0);
        StubServer.send(ex, empty ? 400 : 200, "text/plain", (empty ? "empty report" : "ok").getBytes(StandardCharsets.UTF_8));
    }
}
