/*
 * Runs on ImageLruCacher's decode thread. For each queued ImageRequest it decodes the image,
 * stores a non-null result in the hard cache and clears the pending key. It then invokes the
 * callback on this same background thread, so UI work there must be posted elsewhere.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler{
	final ImageLruCacher owner;
	
	DecodeHandler(ImageLruCacher owner, Looper looper){
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		
		switch(msg.what){
		case 0x1000:
			ImageRequest request = (ImageRequest) msg.obj;
			Bitmap bitmap = owner.decodeImage(request.url, request.type, request.reqWidth, request.reqHeight);
			// A null result is not cached, but the pending key is still cleared so a later
			// loadImage can retry.
			if(bitmap != null){
				LogUtil.d("GlobalImageLRUCacher", (new StringBuilder("子线程解图成功:")).append(request.url).toString());
				owner.hardCache.put(request.key, bitmap);
				LogUtil.d("GlobalImageLRUCacher", (new StringBuilder("Image Size:"))
						.append(bitmap.getRowBytes() * bitmap.getHeight() / 1024L / 1024.0)
						.append("  used:").append(owner.hardCache.size() / 1024L / 1024.0).append(" release:")
						.append((owner.hardCache.maxSize() - owner.hardCache.size()) / 1024L / 1024.0)
						.append(" totalSize:")
						.append(owner.hardCache.maxSize() / 1024L / 1024.0).toString());
			}
			request.bitmap = bitmap;
			// Locked on softCache because loadImage uses that monitor for pendingKeys.
			synchronized (owner.softCache) {
				owner.pendingKeys.remove(request.key);
			}
			if(request != null && request.callback != null){
				request.callback.onImageLoaded(request.bitmap, request.extra);
			}
			break;
		}
	}
}
