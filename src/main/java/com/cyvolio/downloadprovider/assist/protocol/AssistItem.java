/*
 * Plain data holder that PacketCodec writes in full and decodes for every command except
 * handshark_req and assist_ready_req; absent keys decode as 0 or null.
 */
package com.cyvolio.downloadprovider.assist.protocol;

/**
 * Per-task item of assist, speed, reoffset, sync and abort packets. Fields a command does not use
 * stay at their defaults.
 */
public class AssistItem extends PacketItem
{
  public int taskId;
  public String infoId;
  public int fileIndex;
  public int abortReason;
  public String gcid;
  public String cid;
  public long fileSize;
  public String taskUrl;
  public long speed;
  public long remoteSpeed;
  public long assistOffset;
  public int speedLimit;
}
