// Stand-in for the maker's shared HTTP library: turns a JSON reply into an object. Subclasses
// override parse(JSONObject) or parseJson(JSONObject) (by itself it hands back the JSONObject);
// errorCode is 1000 when the reply is not JSON.
package com.cyvolio.common.net.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public int errorCode = 0;

    public Object parse(byte[] data) {
        errorCode = 0;
        if (data == null) {
            errorCode = 1000;
            return null;
        }
        try {
            return parse(new JSONObject(new String(data, "UTF-8").trim()));
        } catch (Exception e) {
            errorCode = 1000;
            return null;
        }
    }

    public Object parse(JSONObject object) throws JSONException {
        return parseJson(object);
    }

    public Object parseJson(JSONObject object) throws JSONException {
        return object;
    }
}
