/*
 * An access-ordered map that drops its least recently used entry once a put makes it exceed
 * ImageLruCacher.maxEntries.
 */
package com.cyvolio.downloadprovider.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruLinkedMap extends LinkedHashMap{
	final ImageLruCacher owner;
	
	LruLinkedMap(ImageLruCacher owner, int initialCapacity, float loadFactor, boolean accessOrder){
		super(initialCapacity, loadFactor, accessOrder);
		this.owner = owner;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest){
		return size() > ImageLruCacher.maxEntries;
	}
}
