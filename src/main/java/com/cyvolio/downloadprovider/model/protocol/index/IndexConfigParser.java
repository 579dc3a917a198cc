/*
 * Turns the index reply into an IndexConfig, copying each tab string in array order.
 */
package com.cyvolio.downloadprovider.model.protocol.index;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads {"tabs":["...", ...]}. A missing array gives null with errorCode 1000.
 */
class IndexConfigParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        try {
            // getJSONArray throws when tabs is absent or not an array, and the catch turns that
            // into a null result.
            JSONArray tabs = object.getJSONArray("tabs");
            IndexConfig config = new IndexConfig();
            // An empty tabs array is not an error: it gives a config with an empty list.
            config.tabNames = new ArrayList<String>();
            for (int i = 0; i < tabs.length(); i++)
                config.tabNames.add(tabs.getString(i));
            return config;
        } catch (JSONException e) {
            this.errorCode = 1000;
            return null;
        }
    }
}
