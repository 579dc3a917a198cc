// Stand-in for the feedback endpoint (portal.example, POST /submit). The form has p1..p8: app
// name, version, peer id, phone model, system version, the feedback text, contact, request type.
// A form with its text answers {"result":0}; one without it answers 400.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class FeedbackHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.query(new String((byte[]) ex.getAttribute("body"), StandardCharsets.UTF_8));
        String text = form.get("p6");
        if (!"POST".equals(ex.getRequestMethod()) || text == null || text.trim().isEmpty()) {
            StubServer.send(ex, 400, "text/plain", "no feedback text".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 200, "application/json; charset=utf-8", "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
        }
    }
}
