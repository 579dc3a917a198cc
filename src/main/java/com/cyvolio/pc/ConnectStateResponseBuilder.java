/*
 * Writes id, name and state into the answer body. The state goes in as the enum constant's name,
 * and a null state becomes the string "null".
 */
package com.cyvolio.pc;

/**
 * Builds the body of the phone's answer (5010) to a PC's connect request.
 */
class ConnectStateResponseBuilder extends BodyBuilder {
   public ConnectStateResponseBuilder setId(String value) {
      set("id", value);
      return this;
   }

   public ConnectStateResponseBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public ConnectStateResponseBuilder setState(ConnectState value) {
      set("state", String.valueOf(value));
      return this;
   }
}
