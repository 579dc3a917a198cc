package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSiteParser extends JsonParser
{
  @Override
  public Object parse(JSONObject paramJSONObject)
  {
    SiteListResult localSiteListResult = new SiteListResult();
    try
    {
      // is_updated decides the result. 1 fills ts, num and sites. 0 returns an empty list. Any
      // other value is logged and also returns an empty list.
      localSiteListResult.status = paramJSONObject.getInt("is_updated");
      if (localSiteListResult.status == 1)
      {
        localSiteListResult.timestamp = paramJSONObject.getInt("ts");
        JSONArray localJSONArray = paramJSONObject.getJSONArray("h");
        localSiteListResult.total = paramJSONObject.getInt("num");
        // One malformed entry throws and discards the whole list, including entries already
        // parsed.
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          WebSiteRecord localWebSiteRecord = new WebSiteRecord();
          localWebSiteRecord.name = localJSONObject.getString("n");
          localWebSiteRecord.siteUrl = localJSONObject.getString("s");
          localWebSiteRecord.info = localJSONObject.getString("d");
          localWebSiteRecord.logoUrl = localJSONObject.getString("l");
          localWebSiteRecord.downloadTimes = localJSONObject.getInt("c");
          localWebSiteRecord.category = localJSONObject.getInt("st");
          boolean bool;
          // Only t == 1 counts as transcoded. 0, 2 or any other value gives false.
          if (localJSONObject.getInt("t") == 1)
            bool = true;
          else
            bool = false;
          localWebSiteRecord.isTranscoded = bool;
          LogUtil.log("RecommendWebSiteInfoParser", "recommend webSite: = " + localJSONObject.toString());
          localSiteListResult.sites.add(localWebSiteRecord);
        }
        return localSiteListResult;
      }
      if (localSiteListResult.status == 0)
      {
        return localSiteListResult;
      }
      LogUtil.log("RecommendWebSiteInfoParser", "parser recommend info wrong");
      return localSiteListResult;
    }
    catch (JSONException localJSONException)
    {
      // On failure the result is null with errorCode 1000, never a partial list.
      localSiteListResult = null;
      this.errorCode = 1000;
      return localSiteListResult;
    }
  }
}
