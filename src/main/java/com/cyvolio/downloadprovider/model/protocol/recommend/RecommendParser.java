/*
 * Builds one RecommendItem per entry of items, keeping the server's order. One malformed entry
 * discards the whole list.
 */
package com.cyvolio.downloadprovider.model.protocol.recommend;

import com.cyvolio.common.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads {"items":[{"title","imageUrl","type","url"}, ...]}. A malformed entry gives null with
 * errorCode 1000.
 */
class RecommendParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
        try {
            JSONArray array = object.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                RecommendItem item = new RecommendItem();
                // title, imageUrl and type are required: a missing one throws and ends in the
                // catch.
                item.title = entry.getString("title");
                item.imageUrl = entry.getString("imageUrl");
                // type is stored without checking it against the kinds listed on RecommendItem.
                item.type = entry.getInt("type");
                // url is optional and defaults to an empty string.
                item.url = entry.optString("url", "");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            this.errorCode = 1000;
            return null;
        }
    }
}
