/*
 * Plain enum of four sources, with NONE for no known source.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Where the scan request came from; it decides what the scan screen does with a result.
 */
enum ResultSource {
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE
}
