/*
 * submit puts the eight values into a map, keyed p1 to p8 in parameter order, and sends them as a
 * POST; ProtocolReplyListener passes the reply on.
 */
package com.cyvolio.downloadprovider.model.protocol.submission;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;

import java.util.HashMap;

/**
 * Posts a feedback form (app name, version, peer id, phone model, system version, the feedback
 * text, contact and request type) as form fields p1 to p8. The reply JSON object is posted as
 * message 10017.
 */
public class FeedbackRequest extends ProtocolBox {
    public FeedbackRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    public int submit(String appName, String version, String peerId, String model, String osRelease, String content, String contact, int requestType) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The array order fixes the numbering: appName is p1, content p6, contact p7 and
        // requestType p8, sent as its decimal string. For example, requestType 2 gives p8=2.
        String[] values = {appName, version, peerId, model, osRelease, content, contact, String.valueOf(requestType)};
        for (int i = 0; i < values.length; i++)
            params.put("p" + (i + 1), values[i]);
        HttpRequest request = new HttpRequest("http://portal.example/submit", "POST", null, null, params, new JsonParser());
        request.setListener(new ProtocolReplyListener(this, 10017));
        addRequest(request);
        // Returns execute's value; the server's JSON answer comes later on the handler.
        return execute(this);
    }
}
