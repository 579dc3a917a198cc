/*
 * PacketCodec's decodeItem builds this item through the constructor, and a missing url, gcid or
 * cid decodes as null.
 */
package com.cyvolio.downloadprovider.assist.protocol;

/**
 * Carried by handshark_req: the first task's url, gcid and cid.
 */
public class HandshakeItem extends PacketItem
{
  public String url;
  public String gcid;
  public String cid;

  public HandshakeItem(String url, String gcid, String cid)
  {
    this.url = url;
    this.gcid = gcid;
    this.cid = cid;
  }
}
