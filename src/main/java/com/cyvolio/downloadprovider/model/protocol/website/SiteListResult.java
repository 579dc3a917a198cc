/*
 * Parsed site list in reply order; counters a layout omits stay 0.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import java.util.LinkedList;

public class SiteListResult
{
  public int status;
  public int timestamp;
  public int total;
  public LinkedList<WebSiteRecord> sites = new LinkedList();
}
