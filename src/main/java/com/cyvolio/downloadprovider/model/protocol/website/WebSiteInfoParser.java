/*
 * Parses a flat JSON object into one WebSiteInfo, taking url from the key "l".
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSiteInfoParser extends JsonParser
{
  @Override
  public Object parse(JSONObject object)
  {
    WebSiteInfo info = new WebSiteInfo();
    try
    {
      info.name = object.getString("n");
      info.url = object.getString("l");
      info.count = object.getInt("c");
      return info;
    }
    catch (JSONException e)
    {
      // A missing or mistyped key returns null with errorCode 1000, never a partly filled object.
      this.errorCode = 1000;
      return null;
    }
  }
}
