/*
 * Holds one parsed lookup result: the logo URL and a result code, of which 0 is the only value
 * SiteIconResponseListener accepts.
 */
package com.cyvolio.downloadprovider.util;

class SiteLogo {

    final SiteIconLoader owner;
	
	SiteLogo(SiteIconLoader owner) {
		super();
		this.owner = owner;
	}
	
	public String logoUrl;
	public int code;
}
