/*
 * Builds the home-page GET request with request id 1013 and the given timestamp, then queues and
 * executes it. The reply is parsed by WebsiteHomePageParser and posted with code 10012 through
 * WebsiteHomePageListener.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import android.os.Handler;

import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

public class WebsiteHomePageTask extends ProtocolBox
{
  public WebsiteHomePageTask(Handler handler, Object userData)
  {
    super(handler, userData);
  }

  /**
   * timestamp is sent as ts, so fetchHomePage(0) gives "?id=1013&ts=0". channel_id is added only
   * when the resource is non-empty.
   */
  public int fetchHomePage(int timestamp)
  {
    StringBuilder sb = new StringBuilder("http://portal.example/get_web_site");
    sb.append("?id=1013");
    sb.append("&ts=").append(String.valueOf(timestamp));
    // Reads the channel from app resources, so BrothersApplication.instance must already be set.
    String channelId = BrothersApplication.instance.getResources().getString(R.string.appchannel);
    if ((channelId != null) && (!channelId.equals("")))
      sb.append("&channel_id=").append(channelId);
    LogUtil.log("GetWebsiteHomePageBox", "url = " + sb.toString());
    HttpRequest request = new HttpRequest(sb.toString(), "GET", null, new WebsiteHomePageParser());
    request.setListener(new WebsiteHomePageListener(this));
    // The request is queued before execute runs the box; the int returned is whatever execute
    // reports.
    addRequest(request);
    return execute(this);
  }
}
