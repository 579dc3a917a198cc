// Stand-in for the *.example hosts the app names (portal.example: site lists, categories and the
// PC-history entry; sites.example: site icon lookup; img.example: site logos; the other hosts through
// the handlers registered in HOSTS). It is reached through the JVM's proxy settings
// (http.proxyHost / http.proxyPort), so the app's URLs stay as written. The answers are computed
// from the request and the data files in the data folder; every request is recorded in REQUESTS.
//
// usage: StubServer.start(port, data folder), or java -cp <classes> stubserver.StubServer <port> <data folder>
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StubServer {

    static File dataDir;

    /** Handlers of the other hosts, by host name. */
    static final Map<String, HttpHandler> HOSTS = new HashMap<String, HttpHandler>();

    static {
        HOSTS.put("interface.reg.vip.example", new DiamondHost());
        HOSTS.put("report.example", new ReportHost());
        HOSTS.put("bugreport.example", new ReportHost());
        HOSTS.put("stat.example", new ReportHost());
        HOSTS.put("report-server.example", new ReportHost());
        HOSTS.put("query.apkimg.example", new ApkIconHost());
        HOSTS.put("up.apkimg.example", new ApkIconHost());
        HOSTS.put("recognition.example", new RecognitionHost());
        HOSTS.put("freeflow.example", new FreeFlowHost());
        HOSTS.put("config.example", new ConfigHost());
        HOSTS.put("offer.example", new OfferHost());
    }

    /** Every request received, as "METHOD url" (with " body" when it has one). */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, File data) throws IOException {
        dataDir = data;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0)
                host = host.substring(0, host.indexOf(':'));
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.setAttribute("body", body);
            REQUESTS.add(ex.getRequestMethod() + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    + (body.length == 0 ? "" : " " + new String(body, StandardCharsets.UTF_8)));
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath();
            if ("portal.example".equals(host) && "/submit".equals(path)) {
                new FeedbackHost().handle(ex);
            } else if (HOSTS.containsKey(host)) {
                HOSTS.get(host).handle(ex);
            } else if ("img.example".equals(host)) {
                send(ex, 200, "image/png", logo(path));
            } else if ("/get_web_site".equals(path) && ("portal.example".equals(host) || "sites.example".equals(host))) {
                send(ex, 200, "application/json; charset=utf-8", webSite(q).getBytes(StandardCharsets.UTF_8));
            } else if ("portal.example".equals(host)) {
                new PortalHost().handle(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /* get_web_site?id=... */
    static String webSite(Map<String, String> q) throws IOException {
        int id = num(q.get("id"), 0);
        switch (id) {
        case 1001: // PC download history: sites the PC downloaded from
            return "{\"p\":" + siteArray(rows("pc_history.tsv"), false) + "}";
        case 1015: { // the PC-history row of the category screen
            List<String[]> rows = rows("pc_history.tsv");
            return "{\"n\":" + str(props().get("pc_history_name")) + ",\"l\":" + str(props().get("pc_history_logo"))
                    + ",\"c\":" + rows.size() + "}";
        }
        case 1005:
        case 1011: { // recommended sites, paged (start = page from 1, num = page size)
            List<String[]> rows = rows("sites.tsv");
            String type = q.get("type");
            if (type != null) {
                List<String[]> of = new ArrayList<String[]>();
                for (String[] r : rows)
                    if (r[0].equals(type))
                        of.add(r);
                int ts = num(props().get("category_ts"), 0);
                if (num(q.get("ts"), 0) >= ts)
                    return "{\"is_updated\":0}";
                return "{\"is_updated\":1,\"ts\":" + ts + ",\"num\":" + of.size() + ",\"h\":"
                        + siteArray(page(of, q), true) + "}";
            }
            return "{\"num\":" + rows.size() + ",\"h\":" + siteArray(page(rows, q), true) + "}";
        }
        case 1013: { // categories of the site screen
            int ts = num(props().get("list_ts"), 0);
            if (num(q.get("ts"), 0) >= ts)
                return "{\"is_updated\":0}";
            List<String[]> sites = rows("sites.tsv");
            StringBuilder sb = new StringBuilder("[");
            for (String[] c : rows("categories.tsv")) {
                int count = 0;
                for (String[] s : sites)
                    if (s[0].equals(c[0]))
                        count++;
                if (sb.length() > 1)
                    sb.append(',');
                sb.append("{\"l\":").append(str(c[2])).append(",\"n\":").append(str(c[1]))
                        .append(",\"c\":").append(count).append(",\"i\":").append(num(c[0], 0))
                        .append(",\"ts\":").append(num(props().get("category_ts"), 0)).append('}');
            }
            return "{\"is_updated\":1,\"list_ts\":" + ts + ",\"list\":" + sb.append(']') + "}";
        }
        case 1009: { // logo of a site, by its host
            String u = q.get("u");
            String siteHost = u == null ? null : URI.create(u.trim()).getHost();
            String logo = null;
            for (String[] r : rows("logos.tsv"))
                if (r[0].equalsIgnoreCase(siteHost))
                    logo = r[1];
            if (logo == null)
                return "{\"l\":\"\",\"r\":1}";
            return "{\"l\":" + str(logo) + ",\"r\":0}";
        }
        default:
            return "{\"r\":1}";
        }
    }

    static List<String[]> page(List<String[]> rows, Map<String, String> q) {
        int start = Math.max(num(q.get("start"), 1), 1);
        int size = Math.max(num(q.get("num"), 10), 1);
        int from = Math.min((start - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    /* sites.tsv / pc_history.tsv: type, st, name, url, description, logo, downloads, transcoded */
    static String siteArray(List<String[]> rows, boolean withSt) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows) {
            if (sb.length() > 1)
                sb.append(',');
            sb.append("{\"n\":").append(str(r[2])).append(",\"s\":").append(str(r[3]))
                    .append(",\"d\":").append(str(r[4])).append(",\"l\":").append(str(r[5]))
                    .append(",\"c\":").append(num(r[6], 0));
            if (withSt)
                sb.append(",\"st\":").append(num(r[1], 0));
            sb.append(",\"t\":").append(num(r[7], 0)).append('}');
        }
        return sb.append(']').toString();
    }

    /* a square PNG whose colour follows the file name */
    static byte[] logo(String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 48; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            list.add(line.split("\t", -1));
        }
        return list;
    }

    static Map<String, String> props() throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String[] r : rows("websites.tsv"))
            map.put(r[0], r.length > 1 ? r[1] : "");
        return map;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null)
            return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String str(String s) {
        if (s == null)
            s = "";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
