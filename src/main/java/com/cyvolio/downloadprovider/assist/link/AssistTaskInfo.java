package com.cyvolio.downloadprovider.assist.link;

/**
 * When built by onTaskSyncReq, peerId is the link's config peer id.
 */
public class AssistTaskInfo extends AssistTaskBase
{
  public String peerId;

  public AssistTaskInfo(String paramString1, int paramInt, String paramString2, int paramInt2)
  {
    super(paramInt, paramString2, paramInt2);
    this.peerId = paramString1;
  }
}
