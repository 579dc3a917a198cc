package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

/**
 * Posts paged recommend replies as 10008, the same message fetchRecommend uses.
 */
class RecommendSiteBoxListener
  implements ResponseListener
{
  final RecommendSiteTask task;

  RecommendSiteBoxListener(RecommendSiteTask paramRecommendSiteTask)
  {
    this.task = paramRecommendSiteTask;
  }

  @Override
  public void onResponse(int paramInt, Object paramObject, Map paramMap, HttpRequest paramHttpRequest)
  {
    int i;
    // Result 0 sets task state 3, and anything else sets 4.
    if (paramInt == 0)
      i = 3;
    else
      i = 4;
    this.task.setState(i);
    DownloadTask localDownloadTask = new DownloadTask();
    localDownloadTask.data = paramObject;
    localDownloadTask.taskId = this.task.getTaskId();
    localDownloadTask.userData = this.task.userData;
    // The state is set even when no handler exists. The result code goes in arg1.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10008, paramInt, -1, localDownloadTask).sendToTarget();
  }
}
