/*
 * Handles the reply to the paged recommendation request: sets the task to state 3 on result 0 and
 * to 4 otherwise, then posts code 10008 with the parsed data, task id and user data.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

class RecommendSiteBoxListener
  implements ResponseListener
{
  final RecommendSiteTask task;

  RecommendSiteBoxListener(RecommendSiteTask task)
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
    // A null handler drops the reply, but the state is still set.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10008, result, -1, downloadTask).sendToTarget();
  }
}
