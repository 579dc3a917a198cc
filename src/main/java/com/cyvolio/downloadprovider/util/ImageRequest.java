/*
 * Carries one decode job from loadImage to DecodeHandler; bitmap is filled in after decoding,
 * before the callback runs.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;

class ImageRequest{
	final ImageLruCacher cacher;
	int reqHeight;
	int reqWidth;
	String key;
	Bitmap bitmap;
	ImageLoadCallback callback;
	Object extra;
	String url;
	int type;
	
	ImageRequest(ImageLruCacher cacher){
		super();
		this.cacher = cacher;
	}
}
