/*
 * Hard-reference LRU for decoded bitmaps, sized in bytes as row bytes times height; for example,
 * 400 rows of 1600 bytes cost 640,000. Removed bitmaps can be demoted to ImageLruCacher's soft
 * cache.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class HardCache extends MemoryLruCache{
	final ImageLruCacher owner;
	
	HardCache(ImageLruCacher owner, int maxSize){
		super(maxSize);
		this.owner = owner;
	}
	
	public int sizeOf(String key, Bitmap bitmap){
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue){
		// Demotion needs both conditions; the evicted flag itself is not checked.
		if(owner.sdkVersion >= 9 && owner.softCacheEnabled){
			LogUtil.d("GlobalImageLRUCacher", "hard cache is full , push to soft cache");
			owner.softCache.put(key, new SoftReference(oldValue));
		}
	}
	
	@Override
	public int sizeOf(Object key, Object value){
		return sizeOf((String) key, (Bitmap) value);
	}
	
	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue){
		entryRemoved(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
	}
}
