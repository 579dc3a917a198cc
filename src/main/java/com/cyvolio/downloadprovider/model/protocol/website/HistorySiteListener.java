package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

/**
 * Turns a history reply into a DownloadTask message for the task's handler.
 */
class HistorySiteListener
  implements ResponseListener
{
  final HistorySiteTask task;

  HistorySiteListener(HistorySiteTask paramHistorySiteTask)
  {
    this.task = paramHistorySiteTask;
  }

  @Override
  public void onResponse(int paramInt, Object paramObject, Map paramMap, HttpRequest paramHttpRequest)
  {
    // Result 0 sets task state 3, and any other result sets 4.
    int i;
    if (paramInt == 0)
      i = 3;
    else
      i = 4;
    this.task.setState(i);
    DownloadTask localDownloadTask = new DownloadTask();
    localDownloadTask.data = paramObject;
    localDownloadTask.taskId = this.task.getTaskId();
    localDownloadTask.userData = this.task.userData;
    // The state is updated even with no handler. The raw result travels in arg1 and arg2 is always
    // -1.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10007, paramInt, -1, localDownloadTask).sendToTarget();
  }
}
