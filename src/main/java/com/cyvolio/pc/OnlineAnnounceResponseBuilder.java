/*
 * Fluent setters for the probe answer body: id, a success flag, name, model, version and port.
 * Each returns this builder for chaining. success is stored as a JSON boolean and port as a JSON
 * number, and a repeated key keeps the last value.
 */
package com.cyvolio.pc;

/**
 * Builds the body of the phone's answer (5002) to a PC's online probe (5001).
 */
class OnlineAnnounceResponseBuilder extends BodyBuilder {
   public OnlineAnnounceResponseBuilder setId(String value) {
      set("id", value);
      return this;
   }

   public OnlineAnnounceResponseBuilder setSuccess(boolean value) {
      set("success", value);
      return this;
   }

   public OnlineAnnounceResponseBuilder setName(String value) {
      set("name", value);
      return this;
   }

   public OnlineAnnounceResponseBuilder setModel(String value) {
      set("model", value);
      return this;
   }

   public OnlineAnnounceResponseBuilder setVersion(String value) {
      set("version", value);
      return this;
   }

   public OnlineAnnounceResponseBuilder setPort(int value) {
      set("port", value);
      return this;
   }
}
