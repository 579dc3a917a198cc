package com.cyvolio.downloadprovider.model.protocol.website;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * One site entry from the list replies. It is Serializable, so any field added must be
 * serializable too.
 */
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

  /**
   * Argument order is name, info, siteUrl, logoUrl, which differs from the field order. All four
   * are Strings, so a swap still compiles.
   */
  public WebSiteRecord(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, boolean paramBoolean, int paramInt2)
  {
    this.name = paramString1;
    this.info = paramString2;
    this.siteUrl = paramString3;
    this.logoUrl = paramString4;
    this.downloadTimes = paramInt1;
    this.isTranscoded = paramBoolean;
    this.category = paramInt2;
  }

  /**
   * Column keys equal the field names. isTranscoded is stored as a Boolean.
   */
  public ContentValues toContentValues()
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", this.name);
    localContentValues.put("info", this.info);
    localContentValues.put("siteUrl", this.siteUrl);
    localContentValues.put("logoUrl", this.logoUrl);
    localContentValues.put("downloadTimes", Integer.valueOf(this.downloadTimes));
    localContentValues.put("isTranscoded", Boolean.valueOf(this.isTranscoded));
    localContentValues.put("category", Integer.valueOf(this.category));
    return localContentValues;
  }

  public boolean isSameSite(WebSiteRecord paramWebSiteRecord)
  {
    return this.siteUrl.equalsIgnoreCase(paramWebSiteRecord.siteUrl);
  }
}
