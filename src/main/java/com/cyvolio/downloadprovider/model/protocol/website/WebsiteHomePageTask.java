package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Fetches the home page site list as id 1013. Replies go through WebsiteHomePageParser and are
 * posted as message 10012.
 */
public class WebsiteHomePageTask extends ProtocolBox
{
  public WebsiteHomePageTask(Handler paramHandler, Object paramObject)
  {
    super(paramHandler, paramObject);
  }

  /**
   * paramInt is sent as ts, so fetchHomePage(0) gives "?id=1013&ts=0". channel_id is added only
   * when the resource is non-empty.
   */
  public int fetchHomePage(int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder("http://portal.example/get_web_site");
    localStringBuilder.append("?id=1013");
    localStringBuilder.append("&ts=").append(String.valueOf(paramInt));
    // channel id string resource
    String str = BrothersApplication.instance.getResources().getString(2131230721);
    if ((str != null) && (!str.equals("")))
      localStringBuilder.append("&channel_id=").append(str);
    LogUtil.log("GetWebsiteHomePageBox", "url = " + localStringBuilder.toString());
    HttpRequest localHttpRequest = new HttpRequest(localStringBuilder.toString(), "GET", null, new WebsiteHomePageParser());
    localHttpRequest.setListener(new WebsiteHomePageListener(this));
    addRequest(localHttpRequest);
    return execute(this);
  }
}
