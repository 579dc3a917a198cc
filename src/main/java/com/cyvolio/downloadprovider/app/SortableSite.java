/*
 * Pairs a WebSiteRecord with its checked flag so the sites can be sorted.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

/**
 * A site with its checked flag; the most downloaded site sorts first.
 */
class SortableSite implements Comparable {
	final AddWebSitesActivity activity;
	public WebSiteRecord site;
	public Boolean checked;

	SortableSite(AddWebSitesActivity activity, WebSiteRecord site, Boolean checked) {
		this.activity = activity;
		this.site = site;
		this.checked = checked;
	}

	public int compareTo(Object another) {
		// Descending by downloadTimes: a site with 50 compared to one with 20 gives 20 - 50 = -30,
		// so the 50 sorts first.
		return ((SortableSite) another).site.downloadTimes - site.downloadTimes;
	}
}
