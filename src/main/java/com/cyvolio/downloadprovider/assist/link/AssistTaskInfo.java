/*
 * Adds the peer id to a task's identity, as LinkManager builds these for task sync events.
 */
package com.cyvolio.downloadprovider.assist.link;

public class AssistTaskInfo extends AssistTaskBase
{
  public String peerId;

  public AssistTaskInfo(String peerId, int taskId, String infoId, int fileIndex)
  {
    super(taskId, infoId, fileIndex);
    this.peerId = peerId;
  }
}
