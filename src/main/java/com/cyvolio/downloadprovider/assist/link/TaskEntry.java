/*
 * Pairs a task registered on a link with its per-link status, which starts at 256 and moves
 * through request, ready and abort codes.
 */
package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;

class TaskEntry
{
  AssistLinkTask info;
  int status;
  final LinkManager manager;

  public TaskEntry(LinkManager manager, AssistLinkTask info, int status)
  {
    this.manager = manager;
    this.info = info;
    this.status = status;
  }
}
