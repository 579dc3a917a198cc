/*
 * Hands a finished ImageRequest to its callback on the looper this handler was created on, for
 * resultMessage messages; null requests or callbacks are skipped.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler{
	final ImageLruCacher owner;
	
	ResultHandler(ImageLruCacher owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		
		switch(msg.what){
		case 0x1004:
			ImageRequest request = (ImageRequest) msg.obj;
			if(request != null && request.callback != null){
				request.callback.onImageLoaded(request.bitmap, request.extra);
			}
			break;
		}
	}
}
