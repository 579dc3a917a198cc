/*
 * Sends one GET with the name as a URL-encoded query parameter. The plain JsonParser reads the
 * reply, and ProtocolReplyListener passes it on.
 */
package com.cyvolio.downloadprovider.model.protocol.query;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;

import java.net.URLEncoder;

/**
 * Looks an entry up by name. The reply JSON object is posted as message 10016.
 */
public class NameQueryRequest extends ProtocolBox {
    public NameQueryRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    public int requestByName(String name) {
        // A null name is sent as an empty value. The one-argument URLEncoder.encode uses the
        // platform default charset, and spaces become plus signs.
        String url = "http://portal.example/query_by_name?name=" + URLEncoder.encode(name == null ? "" : name);
        HttpRequest request = new HttpRequest(url, "GET", null, new JsonParser());
        request.setListener(new ProtocolReplyListener(this, 10016));
        addRequest(request);
        return execute(this);
    }
}
