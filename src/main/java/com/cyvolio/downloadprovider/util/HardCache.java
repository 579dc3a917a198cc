package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class HardCache extends MemoryLruCache{
	final ImageLruCacher owner;
	
	HardCache(ImageLruCacher imagelrucacher, int i){
		super(i);
		owner = imagelrucacher;
	}
	
	/**
	 * Counts bytes, so maxSize and size are in bytes.
	 */
	public int sizeOf(String s, Bitmap bitmap){
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	/**
	 * Evicted bitmaps move to the soft cache only on SDK 9 or later with softCacheEnabled, which
	 * defaults to false. Otherwise they are simply dropped. This also runs for clear.
	 */
	protected void entryRemoved(boolean flag, String s, Bitmap bitmap, Bitmap bitmap1){
		if(owner.sdkVersion >= 9 && owner.softCacheEnabled){
			LogUtil.d("GlobalImageLRUCacher", "hard cache is full , push to soft cache");
			owner.softCache.put(s, new SoftReference(bitmap));
		}
	}
	
	/**
	 * Bridges the raw-typed base class to the typed overloads.
	 */
	@Override
	public int sizeOf(Object obj, Object obj1){
		return sizeOf((String) obj, (Bitmap) obj1);
	}
	
	@Override
	protected void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2){
		entryRemoved(flag, (String) obj, (Bitmap) obj1, (Bitmap) obj2);
	}
}
