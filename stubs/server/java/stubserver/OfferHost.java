// Stand-in for the host of the extern download offer (offer.example, named by the asset
// ExternDownloadInfo.xml): every path answers a file of 300000 bytes computed from the path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class OfferHost implements HttpHandler {
    static final int SIZE = 300000;

    public void handle(HttpExchange ex) throws IOException {
        byte[] file = new byte[SIZE];
        int seed = ex.getRequestURI().getPath().hashCode();
        for (int i = 0; i < SIZE; i++)
            file[i] = (byte) ((i * 31 + seed) >> 3);
        StubServer.send(ex, 200, "application/octet-stream", file);
    }
}
