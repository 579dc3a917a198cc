/*
 * Three public calls share one private sender. They differ only in the action word and the message
 * code, so each call queues and runs one GET on this box.
 */
package com.cyvolio.downloadprovider.model.protocol.query;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;

import java.net.URLEncoder;

/**
 * Checks, queries or cancels a server-side job by id. Replies (JSON objects) are posted as
 * 10013 (check), 10014 (status) and 10015 (cancel).
 */
public class TaskQueryRequest extends ProtocolBox {
    public TaskQueryRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    /**
     * Builds task_query?action=X&id=Y. For example, cancel("a b") sends action=cancel&id=a+b and
     * its reply is posted as 10015.
     */
    private int send(String action, String id, int what) {
        // A null id is sent as an empty value. The action words are fixed literals, so they are
        // not encoded.
        String url = "http://portal.example/task_query?action=" + action + "&id=" + URLEncoder.encode(id == null ? "" : id);
        HttpRequest request = new HttpRequest(url, "GET", null, new JsonParser());
        request.setListener(new ProtocolReplyListener(this, what));
        addRequest(request);
        // Returns execute's value at once; the JSON reply comes later on the handler.
        return execute(this);
    }

    public int check(String id) {
        return send("check", id, 10013);
    }

    public int queryStatus(String id) {
        return send("status", id, 10014);
    }

    public int cancel(String id) {
        return send("cancel", id, 10015);
    }
}
