/*
 * Hands out a fresh, empty OnlineAnnounceResponseBuilder on each call.
 */
package com.cyvolio.pc;

class OnlineAnnounceResponseFactory {
   public static OnlineAnnounceResponseBuilder newBuilder() {
      return new OnlineAnnounceResponseBuilder();
   }
}
