/*
 * Returns a fresh builder on each call, so no two reports share fields.
 */
package com.cyvolio.pc;

class TdcConnectRequestFactory {
   public static TdcConnectRequestBuilder newBuilder() {
      return new TdcConnectRequestBuilder();
   }
}
