package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.task.TaskInfo2;

/**
 * Starts at status 256 when added. LinkManager advances it as packets for its taskId are
 * exchanged.
 */
class TaskEntry
{
  TaskInfo2 info;
  int status;
  final LinkManager manager;

  public TaskEntry(LinkManager paramLinkManager, TaskInfo2 paramTaskInfo, int paramInt)
  {
    this.manager = paramLinkManager;
    this.info = paramTaskInfo;
    this.status = paramInt;
  }
}
