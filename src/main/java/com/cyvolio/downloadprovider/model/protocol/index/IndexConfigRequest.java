/*
 * Builds one GET request with IndexConfigParser, wires it to a ProtocolReplyListener with code
 * 10010, queues it on this box and runs it.
 */
package com.cyvolio.downloadprovider.model.protocol.index;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Fetches the index page configuration (the tab names). The reply is parsed into an IndexConfig
 * and posted as message 10010.
 */
public class IndexConfigRequest extends ProtocolBox {
    public IndexConfigRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    /**
     * Returns whatever execute returns for this box. The tab names arrive later, through the
     * handler.
     */
    public int sendRequest() {
        String url = "http://portal.example/get_index_config";
        // Logs the fixed URL before the request is built.
        LogUtil.log("IndexConfigRequest", "url = " + url);
        HttpRequest request = new HttpRequest(url, "GET", null, new IndexConfigParser());
        request.setListener(new ProtocolReplyListener(this, 10010));
        addRequest(request);
        return execute(this);
    }
}
