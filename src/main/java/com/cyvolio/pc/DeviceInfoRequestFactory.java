/*
 * Hands out a fresh, empty DeviceInfoRequestBuilder on each call.
 */
package com.cyvolio.pc;

class DeviceInfoRequestFactory {
   public static DeviceInfoRequestBuilder newBuilder() {
      return new DeviceInfoRequestBuilder();
   }
}
