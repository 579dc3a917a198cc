package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

/**
 * Same flow as HistorySiteListener and the same message 10007, so the handler tells the two
 * replies apart only by the type of data.
 */
class HistorySiteBoxListener
  implements ResponseListener
{
  final HistorySiteTask task;

  HistorySiteBoxListener(HistorySiteTask paramHistorySiteTask)
  {
    this.task = paramHistorySiteTask;
  }

  @Override
  public void onResponse(int paramInt, Object paramObject, Map paramMap, HttpRequest paramHttpRequest)
  {
    int i;
    // Result 0 sets task state 3, and any other result sets 4.
    if (paramInt == 0)
      i = 3;
    else
      i = 4;
    this.task.setState(i);
    DownloadTask localDownloadTask = new DownloadTask();
    localDownloadTask.data = paramObject;
    localDownloadTask.taskId = this.task.getTaskId();
    localDownloadTask.userData = this.task.userData;
    // The state is set even when no handler exists. The raw result is sent in arg1.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10007, paramInt, -1, localDownloadTask).sendToTarget();
  }
}
