/*
 * Read-only view over a received JSON body. A missing id or name comes back as null. A missing or
 * non-numeric port or state comes back as 0.
 */
package com.cyvolio.pc;

import org.json.JSONObject;

/**
 * Body of a PC's connect request (5009): the PC's id, name, port and its own connection state.
 */
public class DeviceConnectRequest {
   private final JSONObject body;

   DeviceConnectRequest(JSONObject body) {
      this.body = body;
   }

   public String getId() {
      return this.body.optString("id", null);
   }

   public String getName() {
      return this.body.optString("name", null);
   }

   public int getPort() {
      return this.body.optInt("port");
   }

   public int getState() {
      return this.body.optInt("state");
   }
}
