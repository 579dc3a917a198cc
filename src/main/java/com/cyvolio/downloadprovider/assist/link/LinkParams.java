/*
 * Connection settings for one link: packets carry peerId, the handshake carries url, gcid and cid,
 * and config holds the '|'-separated hosts and the peer id that getPeerId returns.
 */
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

  public LinkParams(String peerId, String url, String gcid, String cid, String configPeerId, String configIp, int port)
  {
    this.peerId = peerId;
    this.url = url;
    this.gcid = gcid;
    this.cid = cid;
    this.config = new ChannelInfo(configPeerId, configIp, "", null);
    this.port = port;
  }
}
