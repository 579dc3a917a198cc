/*
 * Single-site reply: name from "n", url from "l", count from "c".
 */
package com.cyvolio.downloadprovider.model.protocol.website;

public class WebSiteInfo
{
  public String name;
  public String url;
  public int count;
}
