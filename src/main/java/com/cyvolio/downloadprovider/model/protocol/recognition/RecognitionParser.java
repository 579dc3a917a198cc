/*
 * Builds one AppInfo per entry of the list array, in order. Any JSONException abandons the whole
 * list rather than skipping the bad entry.
 */
package com.cyvolio.downloadprovider.model.protocol.recognition;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads {"list":[{"a": name, "d": icon url, "h": match kind 1-4, "b": download url, "c": size},
 * ...]}; b and c may be left out. A malformed entry gives null with errorCode 1000.
 */
class RecognitionParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        // An empty list array yields an empty, non-null list.
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        try {
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                AppInfo info = new AppInfo();
                info.name = entry.getString("a");
                info.iconUrl = entry.getString("d");
                // h is stored as read; nothing checks that it lies between 1 and 4.
                info.matchType = entry.getInt("h");
                // A missing b gives a null download URL and a missing c a size of 0, so callers
                // must handle both.
                info.downloadUrl = entry.optString("b", null);
                info.size = entry.optLong("c", 0);
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            this.errorCode = 1000;
            return null;
        }
    }
}
