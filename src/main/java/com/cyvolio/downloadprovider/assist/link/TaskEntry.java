package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;

/**
 * Starts at status 256 when added. LinkManager advances it as packets for its taskId are
 * exchanged.
 */
class TaskEntry
{
  AssistLinkTask info;
  int status;
  final LinkManager manager;

  public TaskEntry(LinkManager paramLinkManager, AssistLinkTask paramTaskInfo, int paramInt)
  {
    this.manager = paramLinkManager;
    this.info = paramTaskInfo;
    this.status = paramInt;
  }
}
