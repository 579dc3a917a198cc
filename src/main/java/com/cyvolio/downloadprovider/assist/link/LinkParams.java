package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.ChannelInfo;

public class LinkParams
{
  public String peerId;
  public String url;
  public String gcid;
  public String cid;
  public ChannelInfo config;
  public int port;

  /**
   * The fifth and sixth arguments become the first two ChannelInfo arguments. LinkManager reads
   * config.ip as a '|'-separated host list and config.peerId as the link's id.
   */
  public LinkParams(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt)
  {
    this.peerId = paramString1;
    this.url = paramString2;
    this.gcid = paramString3;
    this.cid = paramString4;
    this.config = new ChannelInfo(paramString5, paramString6, "", null);
    this.port = paramInt;
  }
}
