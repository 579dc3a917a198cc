/*
 * Holds the task id, info id and file index that name one task in link packets.
 */
package com.cyvolio.downloadprovider.assist.link;

public class AssistTaskBase
{
  public int taskId;
  public String infoId;
  public int fileIndex;

  public AssistTaskBase(int taskId, String infoId, int fileIndex)
  {
    this.taskId = taskId;
    this.infoId = infoId;
    this.fileIndex = fileIndex;
  }
}
