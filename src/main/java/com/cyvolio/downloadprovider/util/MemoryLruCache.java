/*
 * Thin subclass of the raw LruCache that passes maxSize straight to it.
 */
package com.cyvolio.downloadprovider.util;

import android.util.LruCache;

/**
 * Base of the image memory cache: an LruCache whose size limit is given by the subclass.
 */
class MemoryLruCache extends LruCache {

	MemoryLruCache(int maxSize) {
		super(maxSize);
	}
}
