package com.cyvolio.pc;

class OnlineAnnounceFactory {
   public static OnlineAnnounceResponseBuilder newBuilder() {
      return new OnlineAnnounceResponseBuilder();
   }
}
