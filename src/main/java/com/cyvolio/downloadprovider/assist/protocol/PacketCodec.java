package com.cyvolio.downloadprovider.assist.protocol;

import com.cyvolio.downloadprovider.assist.TaskDetailInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Wire format of the assist link: each frame is the body's UTF-8 byte length as LENGTH_WIDTH
 * decimal digits, then the body, a JSON object holding the packet fields and its items.
 */
public class PacketCodec
{
  public static final int LENGTH_WIDTH = 8;

  public static char[] encodeLength(int paramInt)
  {
    String str = String.valueOf(paramInt);
    char[] arrayOfChar = new char[LENGTH_WIDTH];
    int i = LENGTH_WIDTH - str.length();
    for (int j = 0; j < LENGTH_WIDTH; j++)
      arrayOfChar[j] = j < i ? '0' : str.charAt(j - i);
    return arrayOfChar;
  }

  public static int decodeLength(String paramString)
  {
    return Integer.parseInt(paramString);
  }

  public static String encode(Packet paramPacket)
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("cmd", paramPacket.cmd);
    localJSONObject.put("count", paramPacket.count);
    localJSONObject.put("peerId", paramPacket.peerId);
    localJSONObject.put("linkName", paramPacket.linkName);
    localJSONObject.put("resultCode", paramPacket.resultCode);
    localJSONObject.put("statusCode", paramPacket.statusCode);
    localJSONObject.put("flag", paramPacket.flag);
    localJSONObject.put("message", paramPacket.message);
    JSONArray localJSONArray = new JSONArray();
    Iterator localIterator = paramPacket.items.iterator();
    while (localIterator.hasNext())
      localJSONArray.put(encodeItem((PacketItem)localIterator.next()));
    localJSONObject.put("items", localJSONArray);
    return localJSONObject.toString();
  }

  public static Packet decode(String paramString)
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject(paramString);
    Packet localPacket = new Packet();
    localPacket.cmd = localJSONObject.optString("cmd", null);
    localPacket.count = localJSONObject.optInt("count");
    localPacket.peerId = localJSONObject.optString("peerId", null);
    localPacket.linkName = localJSONObject.optString("linkName", null);
    localPacket.resultCode = localJSONObject.optInt("resultCode");
    localPacket.statusCode = localJSONObject.optInt("statusCode");
    localPacket.flag = localJSONObject.optInt("flag");
    localPacket.message = localJSONObject.optString("message", null);
    JSONArray localJSONArray = localJSONObject.optJSONArray("items");
    if (localJSONArray != null)
      for (int i = 0; i < localJSONArray.length(); i++)
        localPacket.items.add(decodeItem(localPacket.cmd, localJSONArray.getJSONObject(i)));
    return localPacket;
  }

  private static JSONObject encodeItem(PacketItem paramPacketItem)
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    if (paramPacketItem instanceof HandshakeItem)
    {
      HandshakeItem localHandshakeItem = (HandshakeItem)paramPacketItem;
      localJSONObject.put("url", localHandshakeItem.url);
      localJSONObject.put("gcid", localHandshakeItem.gcid);
      localJSONObject.put("cid", localHandshakeItem.cid);
    }
    else if (paramPacketItem instanceof AssistReadyItem)
    {
      AssistReadyItem localAssistReadyItem = (AssistReadyItem)paramPacketItem;
      localJSONObject.put("taskId", localAssistReadyItem.taskId);
      localJSONObject.put("mode", localAssistReadyItem.mode);
      localJSONObject.put("level", localAssistReadyItem.level);
      TaskDetailInfo localTaskDetailInfo = localAssistReadyItem.detail;
      if (localTaskDetailInfo != null)
      {
        JSONObject localDetail = new JSONObject();
        localDetail.put("cid", localTaskDetailInfo.mCid);
        localDetail.put("gcid", localTaskDetailInfo.mGcid);
        localDetail.put("fileIndex", localTaskDetailInfo.mFileIndex);
        localDetail.put("infoId", localTaskDetailInfo.mInfoId);
        localDetail.put("fileSize", localTaskDetailInfo.mFileSize);
        localJSONObject.put("detail", localDetail);
      }
    }
    else if (paramPacketItem instanceof AssistItem)
    {
      AssistItem localAssistItem = (AssistItem)paramPacketItem;
      localJSONObject.put("taskId", localAssistItem.taskId);
      localJSONObject.put("infoId", localAssistItem.infoId);
      localJSONObject.put("fileIndex", localAssistItem.fileIndex);
      localJSONObject.put("abortReason", localAssistItem.abortReason);
      localJSONObject.put("gcid", localAssistItem.gcid);
      localJSONObject.put("cid", localAssistItem.cid);
      localJSONObject.put("fileSize", localAssistItem.fileSize);
      localJSONObject.put("taskUrl", localAssistItem.taskUrl);
      localJSONObject.put("speed", localAssistItem.speed);
      localJSONObject.put("remoteSpeed", localAssistItem.remoteSpeed);
      localJSONObject.put("assistOffset", localAssistItem.assistOffset);
      localJSONObject.put("speedLimit", localAssistItem.speedLimit);
    }
    return localJSONObject;
  }

  /**
   * handshark_req carries a HandshakeItem, assist_ready_req an AssistReadyItem, every other
   * command AssistItems.
   */
  private static PacketItem decodeItem(String paramString, JSONObject paramJSONObject)
  {
    if ("handshark_req".equals(paramString))
      return new HandshakeItem(paramJSONObject.optString("url", null), paramJSONObject.optString("gcid", null), paramJSONObject.optString("cid", null));
    if ("assist_ready_req".equals(paramString))
    {
      AssistReadyItem localAssistReadyItem = new AssistReadyItem();
      localAssistReadyItem.taskId = paramJSONObject.optInt("taskId");
      localAssistReadyItem.mode = paramJSONObject.optInt("mode");
      localAssistReadyItem.level = paramJSONObject.optInt("level");
      JSONObject localDetail = paramJSONObject.optJSONObject("detail");
      if (localDetail != null)
      {
        TaskDetailInfo localTaskDetailInfo = new TaskDetailInfo();
        localTaskDetailInfo.mCid = localDetail.optString("cid", null);
        localTaskDetailInfo.mGcid = localDetail.optString("gcid", null);
        localTaskDetailInfo.mFileIndex = localDetail.optInt("fileIndex", -1);
        localTaskDetailInfo.mInfoId = localDetail.optString("infoId", null);
        localTaskDetailInfo.mFileSize = localDetail.optLong("fileSize");
        localAssistReadyItem.detail = localTaskDetailInfo;
      }
      return localAssistReadyItem;
    }
    AssistItem localAssistItem = new AssistItem();
    localAssistItem.taskId = paramJSONObject.optInt("taskId");
    localAssistItem.infoId = paramJSONObject.optString("infoId", null);
    localAssistItem.fileIndex = paramJSONObject.optInt("fileIndex");
    localAssistItem.abortReason = paramJSONObject.optInt("abortReason");
    localAssistItem.gcid = paramJSONObject.optString("gcid", null);
    localAssistItem.cid = paramJSONObject.optString("cid", null);
    localAssistItem.fileSize = paramJSONObject.optLong("fileSize");
    localAssistItem.taskUrl = paramJSONObject.optString("taskUrl", null);
    localAssistItem.speed = paramJSONObject.optLong("speed");
    localAssistItem.remoteSpeed = paramJSONObject.optLong("remoteSpeed");
    localAssistItem.assistOffset = paramJSONObject.optLong("assistOffset");
    localAssistItem.speedLimit = paramJSONObject.optInt("speedLimit");
    return localAssistItem;
  }
}
