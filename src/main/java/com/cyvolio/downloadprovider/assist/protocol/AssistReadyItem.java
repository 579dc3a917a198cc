/*
 * PacketCodec writes detail as a nested object only when it is non-null, and decoding leaves
 * detail null when that object is absent.
 */
package com.cyvolio.downloadprovider.assist.protocol;

import com.cyvolio.downloadprovider.assist.TaskDetailInfo;

/**
 * Carried by assist_ready_req: the task, the resource mode and level the PC offers, and the PC's
 * view of the file.
 */
public class AssistReadyItem extends PacketItem
{
  public int taskId;
  public int mode;
  public int level;
  public TaskDetailInfo detail;
}
