/*
 * Home-page reply: update status, list timestamp and the recommendations in reply order.
 */
package com.cyvolio.downloadprovider.model.protocol.website;

import com.cyvolio.downloadprovider.model.SiteRecommendation;

import java.util.LinkedList;

public class WebsiteHomePageList
{
  public int status;
  public int listTimestamp;
  public LinkedList<SiteRecommendation> webSites = new LinkedList();
}
