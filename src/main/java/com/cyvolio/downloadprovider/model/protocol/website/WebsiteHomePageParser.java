/*
 * Parses the home-page reply into a WebsiteHomePageList. Only an "is_updated" of 1 reads "list_ts"
 * and the "list" array. A value of 0 returns an empty list, and any other value is logged and
 * returned empty. A JSONException yields null with errorCode 1000 rather than a partial list.
 */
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
  public Object parse(JSONObject object)
  {
    WebsiteHomePageList result = new WebsiteHomePageList();
    try
    {
      result.status = object.getInt("is_updated");
      if (result.status == 1)
      {
        result.listTimestamp = object.getInt("list_ts");
        JSONArray array = object.getJSONArray("list");
        for (int i = 0; i < array.length(); i++)
        {
          JSONObject entry = array.getJSONObject(i);
          String logoUrl = entry.getString("l");
          String title = entry.getString("n");
          int count = entry.getInt("c");
          int type = entry.getInt("i");
          int time = entry.getInt("ts");
          LogUtil.log("WebSiteHomePageInfoParser", "WebsiteHomePage: = " + entry.toString());
          // Each recommendation gets -1 as its first argument; logo comes from "l", title from
          // "n", count from "c", type from "i" and time from "ts".
          SiteRecommendation recommendation = new SiteRecommendation(-1, logoUrl, title, count, type, time);
          result.webSites.add(recommendation);
        }
        return result;
      }
      if (result.status == 0)
      {
        return result;
      }
      LogUtil.log("WebSiteHomePageInfoParser", "WebsiteHomePage param wrong");
      return result;
    }
    catch (JSONException e)
    {
      this.errorCode = 1000;
      return null;
    }
  }
}
