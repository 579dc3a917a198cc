/*
 * Sends one fixed GET with no parameters, reads the reply with the plain JsonParser and passes it
 * on through ProtocolReplyListener.
 */
package com.cyvolio.downloadprovider.model.protocol.summary;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;

/**
 * Fetches the portal summary. The reply JSON object is posted as message 10011.
 */
public class SummaryRequest extends ProtocolBox {
    public SummaryRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    public int sendRequest() {
        HttpRequest request = new HttpRequest("http://portal.example/get_summary", "GET", null, new JsonParser());
        request.setListener(new ProtocolReplyListener(this, 10011));
        addRequest(request);
        // Returns execute's value for this box; the summary itself comes later on the handler.
        return execute(this);
    }
}
