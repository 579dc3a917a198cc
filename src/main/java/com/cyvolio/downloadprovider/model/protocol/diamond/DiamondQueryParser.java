/*
 * Turns a query reply body into a DiamondInfo and gives every missing field a zero or empty
 * default, so every field of the returned object is set.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.json.JSONObject;

public class DiamondQueryParser extends JsonParser {
    @Override
    public Object parseJson(JSONObject inObject) {
        DiamondInfo info = new DiamondInfo();
        // A missing result reads as 0, the same value the listener gets for a failed request.
        info.result = inObject.optInt("result", 0);
        info.day = inObject.optInt("day", 0);
        info.activeDay = inObject.optInt("active_day", 0);
        info.message = inObject.optString("message", "");
        boolean enable = false;
        info.trial = inObject.optInt("trial", 0);
        info.trialMessage = inObject.optString("trial_message", "");
        info.trialDay = inObject.optInt("trial_day", 0);
        // Only exactly 1 counts as taste diamond; 0, 2 or an absent key all give false.
        int taste = inObject.optInt("is_taste_diamond", 0);
        info.isTasteDiamond = (taste == 1 ? true : enable);
        info.trialEndDay = inObject.optString("trial_end", "");

        LogUtil.log("DiamondTaste", "parseJson result=" + info.result
                + ",diamondTaste=" + info.message + ",day=" + info.day
                + ",active_day=" + info.activeDay + ",trail=" + info.trial
                + ",trail_message" + info.trialMessage + ",trial_day="
                + info.trialDay + ",mIsTasteDiamond=" + info.isTasteDiamond
                + ",mTrialEndDay=" + info.trialEndDay);
        LogUtil.log("DiamondTaste", "parseJson diamondTaste==result--"
                + info.result);
        return info;
    }

    /**
     * Delegates to the inherited parse. DiamondQueryResponse casts the result to DiamondInfo, so
     * the result must be what parseJson returns.
     */
    public Object parseResponse(byte[] bytes) {
        return parse(bytes);
    }

}
