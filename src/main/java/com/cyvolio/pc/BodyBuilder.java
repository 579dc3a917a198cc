/*
 * Collects key/value pairs into one JSONObject. build returns that same live object, so later set
 * calls still change it. A JSONException from put is rethrown unchecked as
 * IllegalArgumentException.
 */
package com.cyvolio.pc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the packet body builders: collects the fields into the JSON body that PcPacket sends.
 */
class BodyBuilder {
   private final JSONObject body = new JSONObject();

   void set(String key, Object value) {
      try {
         this.body.put(key, value);
      } catch (JSONException e) {
         throw new IllegalArgumentException(e);
      }
   }

   public JSONObject build() {
      return this.body;
   }
}
