package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

public class RecommendSiteTask extends ProtocolBox
{
  /**
   * When true, both fetch methods use id 1011 instead of 1005. It is fixed at construction.
   */
  private boolean alternate = false;

  public RecommendSiteTask(Handler paramHandler, Object paramObject)
  {
    super(paramHandler, paramObject);
  }

  public RecommendSiteTask(Handler paramHandler, Object paramObject, boolean paramBoolean)
  {
    this(paramHandler, paramObject);
    this.alternate = paramBoolean;
  }

  /**
   * paramInt1 and paramInt2 are sent as start and num. For example, (0, 20) gives
   * "?id=1005&start=0&num=20" before any channel_id. The reply is parsed as a type 1 list and
   * posted as 10008.
   */
  public int fetchRecommend(int paramInt1, int paramInt2)
  {
    StringBuilder localStringBuilder = new StringBuilder("http://portal.example/get_web_site");
    if (this.alternate)
      localStringBuilder.append("?id=1011");
    else
      localStringBuilder.append("?id=1005");
    localStringBuilder.append("&start=").append(String.valueOf(paramInt1));
    localStringBuilder.append("&num=").append(String.valueOf(paramInt2));
    // channel id string resource
    String str = BrothersApplication.instance.getResources().getString(2131230721);
    // channel_id is left out completely when the resource string is empty.
    if ((str != null) && (!str.equals("")))
      localStringBuilder.append("&channel_id=").append(str);
    LogUtil.log("GetRecommendSiteBox", "url = " + localStringBuilder.toString());
    HttpRequest localHttpRequest = new HttpRequest(localStringBuilder.toString(), "GET", null, new HistorySiteParser(1));
    localHttpRequest.setListener(new RecommendSiteListener(this));
    addRequest(localHttpRequest);
    return execute(this);
  }

  /**
   * Adds type and ts to the fetchRecommend query. The reply goes through RecommendSiteParser,
   * which also reports is_updated and ts, but it posts the same message 10008.
   */
  public int fetchRecommendPaged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    StringBuilder localStringBuilder = new StringBuilder("http://portal.example/get_web_site");
    if (this.alternate)
      localStringBuilder.append("?id=1011");
    else
      localStringBuilder.append("?id=1005");
    localStringBuilder.append("&start=").append(String.valueOf(paramInt1));
    localStringBuilder.append("&num=").append(String.valueOf(paramInt2));
    localStringBuilder.append("&type=").append(paramInt3);
    localStringBuilder.append("&ts=").append(paramInt4);
    // channel id string resource
    String str = BrothersApplication.instance.getResources().getString(2131230721);
    // channel_id is omitted when the resource string is empty.
    if ((str != null) && (!str.equals("")))
      localStringBuilder.append("&channel_id=").append(str);
    LogUtil.log("GetRecommendSiteBox", "url = " + localStringBuilder.toString());
    HttpRequest localHttpRequest = new HttpRequest(localStringBuilder.toString(), "GET", null, new RecommendSiteParser());
    localHttpRequest.setListener(new RecommendSiteBoxListener(this));
    addRequest(localHttpRequest);
    return execute(this);
  }
}
