/*
 * Sent as the constant's name, through String.valueOf in ConnectStateResponseBuilder.
 */
package com.cyvolio.pc;

/**
 * The phone's answer to a PC's connect request (5010).
 */
public enum ConnectState {
   PHONE_CONNECTING,
   PHONE_CONNECT_WAITING,
   PHONE_CONNECT_REFUSED
}
