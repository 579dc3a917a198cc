package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.model.SiteRecommendation;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteHomePageParser extends JsonParser
{
  @Override
  public Object parse(JSONObject paramJSONObject)
  {
    WebsiteHomePageList localWebsiteHomePageList = new WebsiteHomePageList();
    try
    {
      // is_updated follows the same rule as RecommendSiteParser. 1 reads list_ts and the list. 0
      // or any other value returns only status with an empty list.
      localWebsiteHomePageList.status = paramJSONObject.getInt("is_updated");
      if (localWebsiteHomePageList.status == 1)
      {
        localWebsiteHomePageList.listTimestamp = paramJSONObject.getInt("list_ts");
        JSONArray localJSONArray = paramJSONObject.getJSONArray("list");
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          String localString = localJSONObject.getString("l");
          String str = localJSONObject.getString("n");
          int j = localJSONObject.getInt("c");
          int k = localJSONObject.getInt("i");
          int m = localJSONObject.getInt("ts");
          LogUtil.log("WebSiteHomePageInfoParser", "WebsiteHomePage: = " + localJSONObject.toString());
          // Arguments follow -1 in the order l, n, c, i, ts. l and n are both Strings, so swapping
          // them would still compile.
          SiteRecommendation localSiteRecommendation = new SiteRecommendation(-1, localString, str, j, k, m);
          localWebsiteHomePageList.webSites.add(localSiteRecommendation);
        }
        return localWebsiteHomePageList;
      }
      if (localWebsiteHomePageList.status == 0)
      {
        return localWebsiteHomePageList;
      }
      LogUtil.log("WebSiteHomePageInfoParser", "WebsiteHomePage param wrong");
      return localWebsiteHomePageList;
    }
    catch (JSONException localJSONException)
    {
      // A missing key in any entry drops the whole result to null with errorCode 1000.
      this.errorCode = 1000;
      return null;
    }
  }
}
