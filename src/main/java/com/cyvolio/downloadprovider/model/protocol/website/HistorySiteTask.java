package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Requests site lists from the get_web_site endpoint. Each fetch queues one GET and runs it
 * through execute.
 */
public class HistorySiteTask extends ProtocolBox
{
  public HistorySiteTask(Handler paramHandler, Object paramObject)
  {
    super(paramHandler, paramObject);
  }

  /**
   * Both arguments go into the query unchanged as p1 and p2. The reply is parsed as a type 0 list
   * and posted as message 10007.
   */
  public int fetchHistory(String paramString1, String paramString2)
  {
    StringBuilder localStringBuilder = new StringBuilder("http://portal.example/get_web_site");
    localStringBuilder.append("?id=1001");
    localStringBuilder.append("&p1=").append(paramString1);
    localStringBuilder.append("&p2=").append(paramString2);
    LogUtil.log("GetHistorySiteBox", "url = " + localStringBuilder.toString());
    HttpRequest localHttpRequest = new HttpRequest(localStringBuilder.toString(), "GET", null, new HistorySiteParser(0));
    localHttpRequest.setListener(new HistorySiteListener(this));
    addRequest(localHttpRequest);
    return execute(this);
  }

  /**
   * A false flag makes this plain fetchHistory. A true flag asks for id 1015, and the reply parses
   * to a single WebSiteInfo, not a list, yet is still posted as 10007.
   */
  public int fetchHistoryFlagged(String paramString1, String paramString2, boolean paramBoolean)
  {
    if (!paramBoolean)
      return fetchHistory(paramString1, paramString2);
    StringBuilder localStringBuilder = new StringBuilder("http://portal.example/get_web_site");
    localStringBuilder.append("?id=1015");
    localStringBuilder.append("&p1=").append(paramString1);
    localStringBuilder.append("&p2=").append(paramString2);
    LogUtil.log("GetHistorySiteBox", "url = " + localStringBuilder.toString());
    HttpRequest localHttpRequest = new HttpRequest(localStringBuilder.toString(), "GET", null, new WebSiteInfoParser());
    localHttpRequest.setListener(new HistorySiteBoxListener(this));
    addRequest(localHttpRequest);
    return execute(this);
  }
}
