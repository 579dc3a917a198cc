/*
 * Hands out a fresh, empty OnlineAnnounceRequestBuilder on each call.
 */
package com.cyvolio.pc;

class OnlineAnnounceRequestFactory {
   public static OnlineAnnounceRequestBuilder newBuilder() {
      return new OnlineAnnounceRequestBuilder();
   }
}
