// Stand-in for the premium-trial service (interface.reg.vip.example, /service/diamond-trial).
// A query answers "not a member": no trial offered, no trial running. A trial request is refused.
// A request without its user id and session answers 401.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class DiamondHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
        String session = q.get("sessionid");
        if (!"/service/diamond-trial".equals(ex.getRequestURI().getPath())) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (StubServer.num(q.get("userid"), 0) <= 0 || session == null || session.isEmpty() || "null".equals(session)) {
            StubServer.send(ex, 401, "text/plain", "not signed in".getBytes(StandardCharsets.UTF_8));
        } else if ("query".equals(q.get("request"))) {
            String body = "{\"result\":0,\"day\":0,\"active_day\":0,\"message\":\"\",\"trial\":0,\"trial_message\":\"\","
                    + "\"trial_day\":0,\"is_taste_diamond\":0,\"trial_end\":\"\"}";
            StubServer.send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } else if ("trial".equals(q.get("request"))) {
            StubServer.send(ex, 403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }
}
