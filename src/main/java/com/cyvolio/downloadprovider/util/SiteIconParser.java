/*
 * Turns a lookup response into a SiteLogo, taking the logo URL from field "l" and the result code
 * from field "r". If either field is missing, JSONObject's getters throw JSONException.
 */
package com.cyvolio.downloadprovider.util;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class SiteIconParser extends JsonParser {

    final SiteIconLoader owner;

    SiteIconParser(SiteIconLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object parseJson(JSONObject jsonobject) throws JSONException {
        LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("parseJson JSON:")).append(jsonobject.toString()).toString());
        SiteLogo siteLogo = new SiteLogo(owner);
        siteLogo.logoUrl = jsonobject.getString("l");
        siteLogo.code = jsonobject.getInt("r");
        return siteLogo;
    }
}
