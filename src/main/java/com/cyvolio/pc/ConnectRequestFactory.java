/*
 * Hands out a fresh, empty ConnectRequestBuilder on each call.
 */
package com.cyvolio.pc;

class ConnectRequestFactory {
   public static ConnectRequestBuilder newBuilder() {
      return new ConnectRequestBuilder();
   }
}
