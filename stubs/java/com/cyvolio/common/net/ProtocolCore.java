// Stand-in for the maker's shared protocol library: gives each protocol task an id and runs its
// requests on worker threads.
package com.cyvolio.common.net;

import android.util.Log;

import com.cyvolio.common.net.http.HttpRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProtocolCore {
    private static ExecutorService executor;
    private static int nextTaskId = 0;
    private static int logLevel = Log.ERROR;

    public static synchronized void init() {
        if (executor == null || executor.isShutdown())
            executor = Executors.newFixedThreadPool(4, new ProtocolThreadFactory());
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized int execute(List<HttpRequest> requests) {
        init();
        int id = ++nextTaskId;
        for (HttpRequest request : requests) {
            if (logLevel <= Log.DEBUG)
                Log.d("ProtocolCore", "task " + id + ": " + request.getUrl());
            executor.execute(request);
        }
        return id;
    }
}
