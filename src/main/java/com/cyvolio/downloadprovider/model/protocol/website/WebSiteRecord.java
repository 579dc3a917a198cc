/*
 * One site entry as parsed from a list reply; it is serializable and converts to ContentValues
 * whose keys match the field names.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import android.content.ContentValues;

import java.io.Serializable;

public class WebSiteRecord
  implements Serializable
{
  public int category;
  public int downloadTimes;
  public String info;
  public boolean isTranscoded;
  public String logoUrl;
  public String name;
  public String siteUrl;

  public WebSiteRecord()
  {
  }

  public WebSiteRecord(String name, String info, String siteUrl, String logoUrl, int downloadTimes, boolean isTranscoded, int category)
  {
    this.name = name;
    this.info = info;
    this.siteUrl = siteUrl;
    this.logoUrl = logoUrl;
    this.downloadTimes = downloadTimes;
    this.isTranscoded = isTranscoded;
    this.category = category;
  }

  /**
   * Stores isTranscoded as a Boolean and the numbers as Integers; null strings are put as null
   * values.
   */
  public ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("name", this.name);
    values.put("info", this.info);
    values.put("siteUrl", this.siteUrl);
    values.put("logoUrl", this.logoUrl);
    values.put("downloadTimes", Integer.valueOf(this.downloadTimes));
    values.put("isTranscoded", Boolean.valueOf(this.isTranscoded));
    values.put("category", Integer.valueOf(this.category));
    return values;
  }

  /**
   * Compares siteUrl ignoring case, so "ABC" and "abc" match; this record's siteUrl and other must
   * be non-null.
   */
  public boolean isSameSite(WebSiteRecord other)
  {
    return this.siteUrl.equalsIgnoreCase(other.siteUrl);
  }
}
