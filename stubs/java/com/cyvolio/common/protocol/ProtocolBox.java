// Stand-in for the maker's shared protocol library: a group of requests run as one task through
// ProtocolCore; its listeners read handler and userData and set the final state.
package com.cyvolio.common.protocol;

import android.os.Handler;

import com.cyvolio.common.net.ProtocolCore;
import com.cyvolio.common.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ProtocolBox {
    public Handler handler;
    public Object userData;
    private final List<HttpRequest> requests = new ArrayList<HttpRequest>();
    private volatile int state;
    private int taskId;

    public ProtocolBox(Handler handler, Object userData) {
        this.handler = handler;
        this.userData = userData;
    }

    public void addRequest(HttpRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    public int execute(ProtocolBox box) {
        List<HttpRequest> list;
        synchronized (box.requests) {
            list = new ArrayList<HttpRequest>(box.requests);
            box.requests.clear();
        }
        box.taskId = ProtocolCore.execute(list);
        return box.taskId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getTaskId() {
        return taskId;
    }
}
