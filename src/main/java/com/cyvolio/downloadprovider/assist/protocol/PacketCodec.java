/*
 * Converts Packets to and from the bodies of assist-link frames, and encodes and decodes their
 * fixed-width length prefix. encode writes the fixed packet fields plus an items array built by
 * encodeItem, which picks the JSON keys from each item's runtime class. decode reverses this, but
 * decodeItem picks the item class from the packet's cmd, not from the keys present. Missing keys
 * decode as 0 or null, except a detail's fileIndex, which decodes as -1.
 */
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

  /**
   * Left-pads with '0' to exactly LENGTH_WIDTH chars: 345 has three digits, so padding is 5 and
   * the result is "00000345". A number longer than eight digits makes padding negative, and only
   * its last eight digits are kept.
   */
  public static char[] encodeLength(int length)
  {
    String digits = String.valueOf(length);
    char[] chars = new char[LENGTH_WIDTH];
    int padding = LENGTH_WIDTH - digits.length();
    for (int j = 0; j < LENGTH_WIDTH; j++)
      chars[j] = j < padding ? '0' : digits.charAt(j - padding);
    return chars;
  }

  /**
   * Leading zeros are accepted, so "00000345" gives 345; text that is not a decimal int throws
   * NumberFormatException.
   */
  public static int decodeLength(String text)
  {
    return Integer.parseInt(text);
  }

  /**
   * org.json drops a key whose value is put as null, so null string fields are left out of the
   * body and decode restores them as null.
   */
  public static String encode(Packet packet)
    throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("cmd", packet.cmd);
    json.put("count", packet.count);
    json.put("peerId", packet.peerId);
    json.put("linkName", packet.linkName);
    json.put("resultCode", packet.resultCode);
    json.put("statusCode", packet.statusCode);
    json.put("flag", packet.flag);
    json.put("message", packet.message);
    JSONArray items = new JSONArray();
    // Every element must be a PacketItem, or the cast throws ClassCastException.
    Iterator iterator = packet.items.iterator();
    while (iterator.hasNext())
      items.put(encodeItem((PacketItem)iterator.next()));
    json.put("items", items);
    return json.toString();
  }

  public static Packet decode(String body)
    throws JSONException
  {
    JSONObject json = new JSONObject(body);
    Packet packet = new Packet();
    // optString with a null fallback keeps absent strings null rather than empty.
    packet.cmd = json.optString("cmd", null);
    // Absent numbers decode as 0.
    packet.count = json.optInt("count");
    packet.peerId = json.optString("peerId", null);
    packet.linkName = json.optString("linkName", null);
    packet.resultCode = json.optInt("resultCode");
    packet.statusCode = json.optInt("statusCode");
    packet.flag = json.optInt("flag");
    packet.message = json.optString("message", null);
    // A body without an items array yields an empty item list; an element that is not an object
    // makes getJSONObject throw JSONException.
    JSONArray items = json.optJSONArray("items");
    if (items != null)
      for (int i = 0; i < items.length(); i++)
        packet.items.add(decodeItem(packet.cmd, items.getJSONObject(i)));
    return packet;
  }

  private static JSONObject encodeItem(PacketItem item)
    throws JSONException
  {
    JSONObject json = new JSONObject();
    // The runtime class picks the keys; a plain PacketItem encodes as an empty object.
    if (item instanceof HandshakeItem)
    {
      HandshakeItem handshakeItem = (HandshakeItem)item;
      json.put("url", handshakeItem.url);
      json.put("gcid", handshakeItem.gcid);
      json.put("cid", handshakeItem.cid);
    }
    else if (item instanceof AssistReadyItem)
    {
      AssistReadyItem readyItem = (AssistReadyItem)item;
      json.put("taskId", readyItem.taskId);
      json.put("mode", readyItem.mode);
      json.put("level", readyItem.level);
      TaskDetailInfo detail = readyItem.detail;
      // Without a detail the nested object is omitted, which decodeItem reads back as a null
      // detail.
      if (detail != null)
      {
        JSONObject detailJson = new JSONObject();
        detailJson.put("cid", detail.mCid);
        detailJson.put("gcid", detail.mGcid);
        detailJson.put("fileIndex", detail.mFileIndex);
        detailJson.put("infoId", detail.mInfoId);
        detailJson.put("fileSize", detail.mFileSize);
        json.put("detail", detailJson);
      }
    }
    else if (item instanceof AssistItem)
    {
      AssistItem assistItem = (AssistItem)item;
      json.put("taskId", assistItem.taskId);
      json.put("infoId", assistItem.infoId);
      json.put("fileIndex", assistItem.fileIndex);
      json.put("abortReason", assistItem.abortReason);
      json.put("gcid", assistItem.gcid);
      json.put("cid", assistItem.cid);
      json.put("fileSize", assistItem.fileSize);
      json.put("taskUrl", assistItem.taskUrl);
      json.put("speed", assistItem.speed);
      json.put("remoteSpeed", assistItem.remoteSpeed);
      json.put("assistOffset", assistItem.assistOffset);
      json.put("speedLimit", assistItem.speedLimit);
    }
    return json;
  }

  /**
   * handshark_req carries a HandshakeItem, assist_ready_req an AssistReadyItem, every other
   * command AssistItems.
   */
  private static PacketItem decodeItem(String cmd, JSONObject json)
  {
    if ("handshark_req".equals(cmd))
      return new HandshakeItem(json.optString("url", null), json.optString("gcid", null), json.optString("cid", null));
    if ("assist_ready_req".equals(cmd))
    {
      AssistReadyItem readyItem = new AssistReadyItem();
      readyItem.taskId = json.optInt("taskId");
      readyItem.mode = json.optInt("mode");
      readyItem.level = json.optInt("level");
      JSONObject detailJson = json.optJSONObject("detail");
      if (detailJson != null)
      {
        TaskDetailInfo detail = new TaskDetailInfo();
        detail.mCid = detailJson.optString("cid", null);
        detail.mGcid = detailJson.optString("gcid", null);
        // Unlike an AssistItem's fileIndex, an absent detail fileIndex decodes as -1, not 0.
        detail.mFileIndex = detailJson.optInt("fileIndex", -1);
        detail.mInfoId = detailJson.optString("infoId", null);
        detail.mFileSize = detailJson.optLong("fileSize");
        readyItem.detail = detail;
      }
      return readyItem;
    }
    // Any other cmd, including null or an unknown one, decodes as an AssistItem. An item encoded
    // from another class under such a cmd therefore keeps only the keys both classes share, such
    // as taskId.
    AssistItem assistItem = new AssistItem();
    assistItem.taskId = json.optInt("taskId");
    assistItem.infoId = json.optString("infoId", null);
    assistItem.fileIndex = json.optInt("fileIndex");
    assistItem.abortReason = json.optInt("abortReason");
    assistItem.gcid = json.optString("gcid", null);
    assistItem.cid = json.optString("cid", null);
    assistItem.fileSize = json.optLong("fileSize");
    assistItem.taskUrl = json.optString("taskUrl", null);
    assistItem.speed = json.optLong("speed");
    assistItem.remoteSpeed = json.optLong("remoteSpeed");
    assistItem.assistOffset = json.optLong("assistOffset");
    assistItem.speedLimit = json.optInt("speedLimit");
    return assistItem;
  }
}
