/*
 * Handles the home-page reply: sets state 3 on result 0 and 4 otherwise, then posts code 10012 to
 * the task's handler with the parsed data, task id and user data.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.Map;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

class WebsiteHomePageListener
  implements ResponseListener
{
  final WebsiteHomePageTask task;

  WebsiteHomePageListener(WebsiteHomePageTask task)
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
    // Without a handler the state still changes, but nothing is posted.
    if (this.task.handler != null)
      this.task.handler.obtainMessage(10012, result, -1, downloadTask).sendToTarget();
  }
}
