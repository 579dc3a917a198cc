package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSiteInfoParser extends JsonParser
{
  /**
   * All three keys are required. If any is missing the result is null with errorCode 1000, never a
   * partial WebSiteInfo.
   */
  @Override
  public Object parse(JSONObject paramJSONObject)
  {
    WebSiteInfo localWebSiteInfo = new WebSiteInfo();
    try
    {
      localWebSiteInfo.name = paramJSONObject.getString("n");
      localWebSiteInfo.url = paramJSONObject.getString("l");
      localWebSiteInfo.count = paramJSONObject.getInt("c");
      return localWebSiteInfo;
    }
    catch (JSONException localJSONException)
    {
      this.errorCode = 1000;
      return null;
    }
  }
}
