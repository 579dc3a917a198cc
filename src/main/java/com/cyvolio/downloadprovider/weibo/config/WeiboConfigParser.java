/*
 * Checks that a config response is valid JSON and returns the response text itself.
 */
package com.cyvolio.downloadprovider.weibo.config;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboConfigParser extends JsonParser {

    @Override
    public Object parseJson(JSONObject object) {
        return object;
    }

    public Object parseResponse(byte[] response) {
        // The body is decoded with the platform default charset, and CRLF pairs are removed before
        // parsing.
        String text = new String(response);
        text = text.replace("\r\n", "");
        LogUtil.log("WeiboShareParser", "json str is: "+text);

        JSONObject json = null;
        try {
            // Parsing only validates the text. On failure, errorCode is set to 1000 and null is
            // returned, which ConfigResponseListener reports as -1.
            json = new JSONObject(text);
            LogUtil.log("WeiboShareParser", "json str is: "+json.toString());
        } catch (JSONException e) {
            LogUtil.log("WeiboShareParser", "failed to create json");
            errorCode = 1000;
            return null;
        }

        // Returns the cleaned String, not the JSONObject; ShareConfigCallback stores it through
        // toString.
        return text;
    }

}
