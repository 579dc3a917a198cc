/*
 * Receives the decoded bitmap, or null on failure, plus the caller's extra object.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;

public interface ImageLoadCallback{
	public abstract void onImageLoaded(final Bitmap bitmap, final Object extra);
}
