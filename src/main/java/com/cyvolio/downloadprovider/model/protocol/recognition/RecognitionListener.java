/*
 * Works like ProtocolReplyListener, but it chooses the message code from the result instead of
 * taking a fixed one. The task state becomes 3 on success and 4 otherwise.
 */
package com.cyvolio.downloadprovider.model.protocol.recognition;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.protocol.http.ResponseListener;

import java.util.Map;

/**
 * Posts 10000 with the AppInfo list on success, 10001 with the result code otherwise.
 */
class RecognitionListener implements ResponseListener {
    final RecognitionRequest task;

    RecognitionListener(RecognitionRequest task) {
        this.task = task;
    }

    @Override
    public void onResponse(int result, Object data, Map headers, HttpRequest request) {
        task.setState(result == 0 ? 3 : 4);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.data = data;
        // data and result carry the same object; it is null when RecognitionParser failed.
        downloadTask.result = data;
        downloadTask.taskId = task.getTaskId();
        downloadTask.userData = task.userData;
        // Without a handler only the state changes.
        if (task.handler != null)
            task.handler.obtainMessage(result == 0 ? 10000 : 10001, result, -1, downloadTask).sendToTarget();
    }
}
