package com.cyvolio.downloadprovider.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruLinkedMap extends LinkedHashMap{
	final ImageLruCacher owner;
	
	LruLinkedMap(ImageLruCacher imagelrucacher, int i, float f, boolean b){
		super(i, f, b);
		owner = imagelrucacher;
	}
	
	/**
	 * Drops the least recently accessed entry once the size exceeds ImageLruCacher.maxEntries. The
	 * capacity passed to the constructor is ignored.
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest){
		return size() > ImageLruCacher.maxEntries;
	}
}
