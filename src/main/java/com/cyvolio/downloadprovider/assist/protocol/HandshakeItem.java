package com.cyvolio.downloadprovider.assist.protocol;

/**
 * Carried by handshark_req: the first task's url, gcid and cid.
 */
public class HandshakeItem extends PacketItem
{
  public String url;
  public String gcid;
  public String cid;

  public HandshakeItem(String paramString1, String paramString2, String paramString3)
  {
    this.url = paramString1;
    this.gcid = paramString2;
    this.cid = paramString3;
  }
}
