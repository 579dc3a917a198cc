/*
 * Handles the reply to the unflagged history request, parsed as a type 0 site list: sets state 3
 * when result is 0 and 4 otherwise, then posts code 10007 with the data, task id and user data to
 * the task's handler.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

class HistorySiteListener
  implements ResponseListener
{
  final HistorySiteTask task;

  HistorySiteListener(HistorySiteTask task)
  {
    this.task = task;
  }

  @Override
  public void onResponse(int result, Object data, Map headers, HttpRequest request)
  {
    int state;
    if (result == 0)
      state = 3;
    else
      state = 4;
    this.task.setState(state);
    DownloadTask downloadTask = new DownloadTask();
    downloadTask.data = data;
    downloadTask.taskId = this.task.getTaskId();
    downloadTask.userData = this.task.userData;
    // With no handler the reply is dropped, but the state change above still happens.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10007, result, -1, downloadTask).sendToTarget();
  }
}
