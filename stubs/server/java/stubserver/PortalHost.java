// Stand-in for portal.example's home data: get_recommend?id= answers the home page cards listed
// under that id in data/recommend.tsv; get_index_config answers the tab names of
// data/index_config.tsv. (get_web_site is answered by StubServer itself.)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class PortalHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        StringBuilder sb = new StringBuilder();
        if ("/get_recommend".equals(path)) {
            Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
            /* recommend.tsv: id, title, imageUrl, type, url */
            for (String[] r : StubServer.rows("recommend.tsv")) {
                if (!r[0].equals(q.get("id")))
                    continue;
                sb.append(sb.length() == 0 ? "" : ",").append("{\"title\":").append(StubServer.str(r[1]))
                        .append(",\"imageUrl\":").append(StubServer.str(r[2])).append(",\"type\":")
                        .append(StubServer.num(r[3], 0)).append(",\"url\":").append(StubServer.str(r[4])).append('}');
            }
            sb.insert(0, "{\"items\":[").append("]}");
        } else if ("/get_index_config".equals(path)) {
            for (String[] r : StubServer.rows("index_config.tsv"))
                sb.append(sb.length() == 0 ? "" : ",").append(StubServer.str(r[0]));
            sb.insert(0, "{\"tabs\":[").append("]}");
        } else {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
