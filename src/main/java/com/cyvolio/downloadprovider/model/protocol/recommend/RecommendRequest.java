/*
 * requestById builds a GET with the id and a 1 or 0 flag as query parameters, logs the URL and
 * sends the reply through ProtocolReplyListener.
 */
package com.cyvolio.downloadprovider.model.protocol.recommend;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Fetches the home page recommendation cards. The reply is parsed by RecommendParser into a list
 * of RecommendItem and posted as message 10009.
 */
public class RecommendRequest extends ProtocolBox {
    public RecommendRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    public int requestById(int id, boolean flag) {
        StringBuilder sb = new StringBuilder("http://portal.example/get_recommend");
        // For id 7 and flag true the URL ends in ?id=7&flag=1. The id is numeric, so it needs no
        // encoding.
        sb.append("?id=").append(id);
        sb.append("&flag=").append(flag ? 1 : 0);
        LogUtil.log("RecommendRequest", "url = " + sb.toString());
        HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new RecommendParser());
        request.setListener(new ProtocolReplyListener(this, 10009));
        addRequest(request);
        // Returns execute's value; the items arrive later on the handler.
        return execute(this);
    }
}
