// Stand-in for the maker's shared protocol library: ProtocolCore's worker threads, which never
// keep the process alive by themselves.
package com.cyvolio.common.net;

import java.util.concurrent.ThreadFactory;

class ProtocolThreadFactory implements ThreadFactory {
    private int count = 0;

    @Override
    public synchronized Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ProtocolCore-" + (++count));
        thread.setDaemon(true);
        return thread;
    }
}
