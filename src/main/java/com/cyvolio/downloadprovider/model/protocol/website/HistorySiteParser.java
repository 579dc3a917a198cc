/*
 * Turns a site-list JSON reply into a SiteListResult, choosing the layout from the type fixed at
 * construction. Type 0 reads the array "p". Type 1 reads the array "h", the count "num" and a
 * per-entry category "st". Any other type yields an empty result with no error. A JSONException
 * anywhere, such as a missing key in a single entry, discards every entry read so far: parse
 * returns null and sets errorCode to 1000.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySiteParser extends JsonParser
{
  public static final String TAG = HistorySiteParser.class.getSimpleName();
  /**
   * Selects the layout: HistorySiteTask passes 0 and RecommendSiteTask passes 1.
   */
  int type = 0;

  public HistorySiteParser(int type)
  {
    this.type = type;
  }

  @Override
  public Object parse(JSONObject object)
  {
    SiteListResult result = new SiteListResult();
    try
    {
      if (this.type == 0)
      {
        JSONArray array = object.getJSONArray("p");
        for (int i = 0; i < array.length(); i++)
        {
          JSONObject entry = array.getJSONObject(i);
          WebSiteRecord record = new WebSiteRecord();
          record.name = entry.getString("n");
          record.siteUrl = entry.getString("s");
          record.info = entry.getString("d");
          record.logoUrl = entry.getString("l");
          record.downloadTimes = entry.getInt("c");
          boolean transcoded;
          // Only a "t" of exactly 1 marks the site transcoded; 0, 2 or any other integer gives
          // false.
          if (entry.getInt("t") == 1)
            transcoded = true;
          else
            transcoded = false;
          record.isTranscoded = transcoded;
          LogUtil.log(TAG, "pcHistory webSite: = " + entry.toString());
          result.sites.add(record);
        }
        return result;
      }
      if (this.type == 1)
      {
        JSONArray array = object.getJSONArray("h");
        // total is taken from "num", not from the array length, so it can differ from the number
        // of sites parsed; type 0 leaves it and each record's category at 0.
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
          if (entry.getInt("t") == 1)
            transcoded = true;
          else
            transcoded = false;
          record.isTranscoded = transcoded;
          LogUtil.log(TAG, "recommend webSite: = " + entry.toString());
          result.sites.add(record);
        }
      }
    }
    catch (JSONException e)
    {
      result = null;
      this.errorCode = 1000;
    }
    return result;
  }
}
