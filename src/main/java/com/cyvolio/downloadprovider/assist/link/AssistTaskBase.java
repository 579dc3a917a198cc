package com.cyvolio.downloadprovider.assist.link;

/**
 * Identifies one file of a task by taskId, infoId and fileIndex.
 */
public class AssistTaskBase
{
  public int taskId;
  public String infoId;
  public int fileIndex;

  public AssistTaskBase(int paramInt1, String paramString, int paramInt2)
  {
    this.taskId = paramInt1;
    this.infoId = paramString;
    this.fileIndex = paramInt2;
  }
}
