/*
 * Pairs a page address with the resources found on it. Both are final and set once in the
 * constructor.
 */
package com.cyvolio.downloadprovider.service;

import com.cyvolio.downloadprovider.url.DownData;

import java.util.List;

/**
 * The resources found on one page, handed on when the engine's sniff of that page is over.
 */
class UrlOverData {
	final String url;
	final List<DownData> downDatas;

	UrlOverData(String url, List<DownData> downDatas) {
		this.url = url;
		this.downDatas = downDatas;
	}
}
