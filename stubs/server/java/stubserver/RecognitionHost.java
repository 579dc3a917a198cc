// Stand-in for the picture recognition server (recognition.example/cgi-bin/recognize, the picture
// as the POST body): the apps it answers are the rows of data/recognition.tsv whose key is the
// picture's size in pixels ("<width>x<height>"); a picture it cannot read answers 400.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class RecognitionHost implements HttpHandler {
    public void handle(HttpExchange ex) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream((byte[]) ex.getAttribute("body")));
        if (!"/cgi-bin/recognize".equals(ex.getRequestURI().getPath()) || picture == null) {
            StubServer.send(ex, 400, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String size = picture.getWidth() + "x" + picture.getHeight();
        StringBuilder sb = new StringBuilder();
        /* recognition.tsv: picture size, name, icon url, match kind (1-4), download url, bytes */
        for (String[] r : StubServer.rows("recognition.tsv")) {
            if (!r[0].equals(size))
                continue;
            sb.append(sb.length() == 0 ? "" : ",").append("{\"a\":").append(StubServer.str(r[1])).append(",\"d\":")
                    .append(StubServer.str(r[2])).append(",\"h\":").append(StubServer.num(r[3], 3)).append(",\"b\":")
                    .append(StubServer.str(r[4])).append(",\"c\":").append(Long.parseLong(r[5].trim())).append('}');
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8",
                ("{\"list\":[" + sb + "]}").getBytes(StandardCharsets.UTF_8));
    }
}
