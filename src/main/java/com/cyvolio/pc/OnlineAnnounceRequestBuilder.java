/*
 * Fluent setters for the online broadcast body: id, name, model, version and port. Each returns
 * the same builder for chaining. The port is stored as a JSON number, and a repeated key keeps the
 * last value.
 */
package com.cyvolio.pc;

/**
 * Builds the body of the phone's online broadcast (5019).
 */
class OnlineAnnounceRequestBuilder extends BodyBuilder {
   public OnlineAnnounceRequestBuilder setId(String value) {
      set("id", value);
      return this;
   }

   public OnlineAnnounceRequestBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public OnlineAnnounceRequestBuilder setModel(String value) {
      set("model", value);
      return this;
   }

   public OnlineAnnounceRequestBuilder setVersion(String value) {
      set("version", value);
      return this;
   }

   public OnlineAnnounceRequestBuilder setPort(int value) {
      set("port", value);
      return this;
   }
}
