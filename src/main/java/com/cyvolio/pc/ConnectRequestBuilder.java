/*
 * Fluent setters that each write one field of the connect report body (id, name, platform, ip,
 * port) and return the same builder for chaining. The port is stored as a JSON number, and setting
 * a key twice keeps the last value.
 */
package com.cyvolio.pc;

/**
 * Builds the body of the connect report (5003) to the report server.
 */
class ConnectRequestBuilder extends BodyBuilder {
   public ConnectRequestBuilder setId(String value) {
      set("id", value);
      return this;
   }

   public ConnectRequestBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public ConnectRequestBuilder setPlatform(String value) {
      set("platform", value);
      return this;
   }

   public ConnectRequestBuilder setIp(String value) {
      set("ip", value);
      return this;
   }

   public ConnectRequestBuilder setPort(int value) {
      set("port", value);
      return this;
   }
}
