/*
 * Hands out a fresh, empty ConnectStateResponseBuilder on each call.
 */
package com.cyvolio.pc;

class ConnectStateResponseFactory {
   public static ConnectStateResponseBuilder newBuilder() {
      return new ConnectStateResponseBuilder();
   }
}
