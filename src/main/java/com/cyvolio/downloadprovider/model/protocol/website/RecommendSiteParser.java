/*
 * Parses the paged recommendation reply into a SiteListResult, gated by the "is_updated" flag.
 * Status 1 fills timestamp, total and the site list from "h". Status 0 returns an empty list with
 * only the status set. Any other value is logged and returned the same way. Any JSONException
 * makes the whole result null with errorCode 1000.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSiteParser extends JsonParser
{
  @Override
  public Object parse(JSONObject object)
  {
    SiteListResult result = new SiteListResult();
    try
    {
      result.status = object.getInt("is_updated");
      if (result.status == 1)
      {
        // Read before the array, so a reply with status 1 but no "ts" fails as a whole.
        result.timestamp = object.getInt("ts");
        JSONArray array = object.getJSONArray("h");
        result.total = object.getInt("num");
        for (int i = 0; i < array.length(); i++)
        {
          JSONObject entry = array.getJSONObject(i);
          WebSiteRecord record = new WebSiteRecord();
          record.name = entry.getString("n");
          record.siteUrl = entry.getString("s");
          record.info = entry.getString("d");
          record.logoUrl = entry.getString("l");
          record.downloadTimes = entry.getInt("c");
          record.category = entry.getInt("st");
          boolean transcoded;
          // Only a "t" equal to 1 means transcoded.
          if (entry.getInt("t") == 1)
            transcoded = true;
          else
            transcoded = false;
          record.isTranscoded = transcoded;
          LogUtil.log("RecommendWebSiteInfoParser", "recommend webSite: = " + entry.toString());
          result.sites.add(record);
        }
        return result;
      }
      if (result.status == 0)
      {
        return result;
      }
      LogUtil.log("RecommendWebSiteInfoParser", "parser recommend info wrong");
      return result;
    }
    catch (JSONException e)
    {
      result = null;
      this.errorCode = 1000;
      return result;
    }
  }
}
