// Stand-in for the app icon server: query.apkimg.example/cgi-bin/query?cid=&appname= answers
// Result({"iconurl":...}) with the url of the icon uploaded for that cid (for that app name when
// the cid is empty), or "" when none was; up.apkimg.example/cgi-bin/upload stores the PNG of the
// body under the cid and app name of its Cookie, and /icon/<hash of the key>.png serves it back.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ApkIconHost implements HttpHandler {
    static final Map<String, byte[]> ICONS = new ConcurrentHashMap<String, byte[]>();

    static String key(String cid, String appName) {
        return cid != null && !cid.isEmpty() ? cid : "app-" + (appName == null ? "" : appName);
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("/cgi-bin/query".equals(path)) {
            Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
            String key = key(q.get("cid"), q.get("appname"));
            String url = ICONS.containsKey(key)
                    ? "http://up.apkimg.example/icon/" + Integer.toHexString(key.hashCode()) + ".png" : "";
            StubServer.send(ex, 200, "text/plain; charset=utf-8",
                    ("Result({\"iconurl\":" + StubServer.str(url) + "})").getBytes(StandardCharsets.UTF_8));
        } else if ("/cgi-bin/upload".equals(path) && "POST".equals(ex.getRequestMethod())) {
            byte[] png = (byte[]) ex.getAttribute("body");
            Map<String, String> cookie = StubServer.query(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replace(';', '&'));
            if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
                StubServer.send(ex, 400, "text/plain", "not a png".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ICONS.put(key(cookie.get("cid"), cookie.get("appname")), png);
            StubServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            for (Map.Entry<String, byte[]> e : ICONS.entrySet())
                if (path.equals("/icon/" + Integer.toHexString(e.getKey().hashCode()) + ".png")) {
                    StubServer.send(ex, 200, "image/png", e.getValue());
                    return;
                }
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
