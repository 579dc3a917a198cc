/*
 * Mutable holder for one diamond-trial server reply, filled by the parsers with zero, empty or
 * false for absent fields.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

public class DiamondInfo {
    public int activeDay;
    public int day;
    public String message;
    public int result;
    public int trial;
    public int trialDay;
    public String trialEndDay;
    public String trialMessage;
    public boolean isTasteDiamond;
}
