package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses site lists in two layouts chosen by type. Type 0 reads array p, and type 1 reads array h
 * plus num.
 */
public class HistorySiteParser extends JsonParser
{
  public static final String TAG = HistorySiteParser.class.getSimpleName();
  /**
   * Any type other than 0 or 1 returns an empty SiteListResult without setting errorCode.
   */
  int type = 0;

  public HistorySiteParser(int paramInt)
  {
    this.type = paramInt;
  }

  @Override
  public Object parse(JSONObject paramJSONObject)
  {
    SiteListResult localSiteListResult = new SiteListResult();
    try
    {
      if (this.type == 0)
      {
        // Type 0 entries have no st key, so category stays 0.
        JSONArray localJSONArray2 = paramJSONObject.getJSONArray("p");
        for (int i1 = 0; i1 < localJSONArray2.length(); i1++)
        {
          JSONObject localJSONObject2 = localJSONArray2.getJSONObject(i1);
          WebSiteRecord localWebSiteRecord2 = new WebSiteRecord();
          localWebSiteRecord2.name = localJSONObject2.getString("n");
          localWebSiteRecord2.siteUrl = localJSONObject2.getString("s");
          localWebSiteRecord2.info = localJSONObject2.getString("d");
          localWebSiteRecord2.logoUrl = localJSONObject2.getString("l");
          localWebSiteRecord2.downloadTimes = localJSONObject2.getInt("c");
          boolean bool2;
          // Only t == 1 means transcoded. Any other value gives false.
          if (localJSONObject2.getInt("t") == 1)
            bool2 = true;
          else
            bool2 = false;
          localWebSiteRecord2.isTranscoded = bool2;
          LogUtil.log(TAG, "pcHistory webSite: = " + localJSONObject2.toString());
          localSiteListResult.sites.add(localWebSiteRecord2);
        }
        return localSiteListResult;
      }
      if (this.type == 1)
      {
        JSONArray localJSONArray1 = paramJSONObject.getJSONArray("h");
        // Type 1 ignores is_updated and ts, unlike RecommendSiteParser, so status and timestamp
        // stay 0.
        localSiteListResult.total = paramJSONObject.getInt("num");
        for (int i = 0; i < localJSONArray1.length(); i++)
        {
          JSONObject localJSONObject1 = localJSONArray1.getJSONObject(i);
          WebSiteRecord localWebSiteRecord1 = new WebSiteRecord();
          localWebSiteRecord1.name = localJSONObject1.getString("n");
          localWebSiteRecord1.siteUrl = localJSONObject1.getString("s");
          localWebSiteRecord1.info = localJSONObject1.getString("d");
          localWebSiteRecord1.logoUrl = localJSONObject1.getString("l");
          localWebSiteRecord1.downloadTimes = localJSONObject1.getInt("c");
          localWebSiteRecord1.category = localJSONObject1.getInt("st");
          boolean bool1;
          // Only t == 1 means transcoded.
          if (localJSONObject1.getInt("t") == 1)
            bool1 = true;
          else
            bool1 = false;
          localWebSiteRecord1.isTranscoded = bool1;
          LogUtil.log(TAG, "recommend webSite: = " + localJSONObject1.toString());
          localSiteListResult.sites.add(localWebSiteRecord1);
        }
      }
    }
    catch (JSONException localJSONException)
    {
      // One bad entry discards everything, giving null with errorCode 1000.
      localSiteListResult = null;
      this.errorCode = 1000;
    }
    return localSiteListResult;
  }
}
