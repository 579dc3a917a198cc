/*
 * Builds GET requests for the site history of a PC peer and a phone peer and runs them through the
 * ProtocolBox queue. Without the flag, the reply is parsed as a type 0 site list. With the flag, a
 * different request id is sent and the reply becomes a single WebSiteInfo. Both replies are posted
 * with message code 10007, so receivers must check the data type.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.util.LogUtil;

public class HistorySiteTask extends ProtocolBox
{
  public HistorySiteTask(Handler handler, Object userData)
  {
    super(handler, userData);
  }

  public int fetchHistory(String pcPeerId, String phonePeerId)
  {
    StringBuilder sb = new StringBuilder("http://portal.example/get_web_site");
    sb.append("?id=1001");
    sb.append("&p1=").append(pcPeerId);
    sb.append("&p2=").append(phonePeerId);
    LogUtil.log("GetHistorySiteBox", "url = " + sb.toString());
    HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new HistorySiteParser(0));
    request.setListener(new HistorySiteListener(this));
    // The request is queued before execute runs this box; the returned int is whatever execute
    // reports.
    addRequest(request);
    return execute(this);
  }

  public int fetchHistoryFlagged(String pcPeerId, String phonePeerId, boolean flag)
  {
    if (!flag)
      return fetchHistory(pcPeerId, phonePeerId);
    StringBuilder sb = new StringBuilder("http://portal.example/get_web_site");
    sb.append("?id=1015");
    sb.append("&p1=").append(pcPeerId);
    sb.append("&p2=").append(phonePeerId);
    LogUtil.log("GetHistorySiteBox", "url = " + sb.toString());
    HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new WebSiteInfoParser());
    request.setListener(new HistorySiteBoxListener(this));
    addRequest(request);
    return execute(this);
  }
}
