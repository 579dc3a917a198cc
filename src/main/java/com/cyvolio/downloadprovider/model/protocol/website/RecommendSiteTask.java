/*
 * Builds GET requests for recommended sites and runs them through the ProtocolBox queue. The
 * alternate flag, fixed at construction, picks request id 1011 instead of 1005 for both calls. The
 * plain call is parsed by HistorySiteParser type 1 and posted through RecommendSiteListener. The
 * paged call adds type and ts and is parsed by RecommendSiteParser, so its reply carries
 * is_updated and a timestamp; it goes through RecommendSiteBoxListener. Both calls post code
 * 10008.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

public class RecommendSiteTask extends ProtocolBox
{
  private boolean alternate = false;

  public RecommendSiteTask(Handler handler, Object userData)
  {
    super(handler, userData);
  }

  public RecommendSiteTask(Handler handler, Object userData, boolean alternate)
  {
    this(handler, userData);
    this.alternate = alternate;
  }

  /**
   * start and num are sent as they are. For example, (0, 20) gives
   * "?id=1005&start=0&num=20" before any channel_id. The reply is parsed as a type 1 list and
   * posted as 10008.
   */
  public int fetchRecommend(int start, int num)
  {
    StringBuilder sb = new StringBuilder("http://portal.example/get_web_site");
    if (this.alternate)
      sb.append("?id=1011");
    else
      sb.append("?id=1005");
    sb.append("&start=").append(String.valueOf(start));
    sb.append("&num=").append(String.valueOf(num));
    // Reads the channel from app resources, so BrothersApplication.instance must be set before
    // this is called; the parameter is left out when the string is empty.
    String channelId = BrothersApplication.instance.getResources().getString(R.string.appchannel);
    if ((channelId != null) && (!channelId.equals("")))
      sb.append("&channel_id=").append(channelId);
    LogUtil.log("GetRecommendSiteBox", "url = " + sb.toString());
    HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new HistorySiteParser(1));
    request.setListener(new RecommendSiteListener(this));
    addRequest(request);
    return execute(this);
  }

  public int fetchRecommendPaged(int start, int num, int type, int timestamp)
  {
    StringBuilder sb = new StringBuilder("http://portal.example/get_web_site");
    if (this.alternate)
      sb.append("?id=1011");
    else
      sb.append("?id=1005");
    sb.append("&start=").append(String.valueOf(start));
    sb.append("&num=").append(String.valueOf(num));
    // For example, (0, 20, 2, 1500) on the default id appends "&start=0&num=20&type=2&ts=1500"
    // after "?id=1005".
    sb.append("&type=").append(type);
    sb.append("&ts=").append(timestamp);
    String channelId = BrothersApplication.instance.getResources().getString(R.string.appchannel);
    if ((channelId != null) && (!channelId.equals("")))
      sb.append("&channel_id=").append(channelId);
    LogUtil.log("GetRecommendSiteBox", "url = " + sb.toString());
    HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new RecommendSiteParser());
    request.setListener(new RecommendSiteBoxListener(this));
    addRequest(request);
    return execute(this);
  }
}
