/*
 * Fluent setters, each storing one named field of the report body through BodyBuilder.set and
 * returning the builder, so the calls can be chained in any order.
 */
package com.cyvolio.pc;

/**
 * Builds the body of the scanned-code connect report (5015) to the report server.
 */
class TdcConnectRequestBuilder extends BodyBuilder {
   public TdcConnectRequestBuilder setTdcId(String value) {
      set("tdcId", value);
      return this;
   }

   public TdcConnectRequestBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public TdcConnectRequestBuilder setModel(String value) {
      set("model", value);
      return this;
   }

   public TdcConnectRequestBuilder setVersion(String value) {
      set("version", value);
      return this;
   }

   public TdcConnectRequestBuilder setIp(String value) {
      set("ip", value);
      return this;
   }

   /**
    * The port goes to set as an int, and sameWifi below as a boolean, not as text.
    */
   public TdcConnectRequestBuilder setPort(int value) {
      set("port", value);
      return this;
   }

   public TdcConnectRequestBuilder setSameWifi(boolean value) {
      set("sameWifi", value);
      return this;
   }
}
