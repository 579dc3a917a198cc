/*
 * Several protocol requests share this listener, each giving its own message code. On a reply it
 * sets the task's state and wraps the parsed data, task id and user data in one DownloadTask for
 * the handler.
 */
package com.cyvolio.downloadprovider.model.protocol;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.protocol.http.ResponseListener;

import java.util.Map;

/**
 * Posts a protocol reply to the task's handler the way the website tasks do: arg1 carries the
 * result (0 = ok) and obj a DownloadTask with the parsed data, the task id and the user data.
 */
public class ProtocolReplyListener implements ResponseListener {
    final ProtocolBox task;
    private final int what;

    public ProtocolReplyListener(ProtocolBox task, int what) {
        this.task = task;
        this.what = what;
    }

    @Override
    public void onResponse(int result, Object data, Map headers, HttpRequest request) {
        // Any nonzero result counts as failure: 0 gives state 3 and every other value gives 4.
        task.setState(result == 0 ? 3 : 4);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.data = data;
        // data and result both hold the same parsed object, which is null when a parser failed.
        downloadTask.result = data;
        downloadTask.taskId = task.getTaskId();
        downloadTask.userData = task.userData;
        // With no handler the state is still set, but the reply is dropped.
        if (task.handler != null)
            task.handler.obtainMessage(what, result, -1, downloadTask).sendToTarget();
    }
}
