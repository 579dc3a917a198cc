package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

/**
 * Posts home page replies to the task's handler as message 10012.
 */
class WebsiteHomePageListener
  implements ResponseListener
{
  final WebsiteHomePageTask task;

  WebsiteHomePageListener(WebsiteHomePageTask paramWebsiteHomePageTask)
  {
    this.task = paramWebsiteHomePageTask;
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
    // The state is updated even without a handler. The raw result is carried in arg1.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10012, paramInt, -1, localDownloadTask).sendToTarget();
  }
}
