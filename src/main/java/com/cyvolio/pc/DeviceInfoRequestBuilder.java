/*
 * Same fields as the connect report body: id, name, platform, ip and port. Each is written by a
 * setter that returns this builder for chaining. The port is stored as a JSON number, and a
 * repeated key keeps the last value.
 */
package com.cyvolio.pc;

/**
 * Builds the body of the device report (5005) to the report server.
 */
class DeviceInfoRequestBuilder extends BodyBuilder {
   public DeviceInfoRequestBuilder setId(String value) {
      set("id", value);
      return this;
   }

   public DeviceInfoRequestBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public DeviceInfoRequestBuilder setPlatform(String value) {
      set("platform", value);
      return this;
   }

   public DeviceInfoRequestBuilder setIp(String value) {
      set("ip", value);
      return this;
   }

   public DeviceInfoRequestBuilder setPort(int value) {
      set("port", value);
      return this;
   }
}
