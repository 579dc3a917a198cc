package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class BtImageLoader {

	/**
	 * Volatile so that the double-checked locking in getInstance sees a fully constructed loader.
	 */
	private static volatile BtImageLoader instance = null;
	
	private ImageLruCacher cacheManager;
	/**
	 * Keys are URLs whose download is in flight, and the values are unused empty strings. The map
	 * itself is unsynchronized, so access to it goes through this loader's monitor.
	 */
	HashMap pendingUrls = new HashMap();
	

	private BtImageLoader() {
		
		cacheManager = ImageLruCacher.getInstance();
	}
	
	public static BtImageLoader getInstance() {
		if (instance == null) {
			synchronized ("BtImageLoader") {
				if (instance == null) {
					instance = new BtImageLoader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Type 1 maps to the app directory, 2 to thumbnails, and any other value, including the 0 used
	 * by the short loadBitmap, to the share directory.
	 */
	private String getCachePath(String key, int cacheType) {
		if (cacheType == 1) {
			return CachePathManager.getInstance().getAppPath(key);
		} else if (cacheType == 2) {
			return CachePathManager.getInstance().getThumbPath(key);
		} else {
			return CachePathManager.getInstance().getSharePath(key);
		}
	}
	
	/**
	 * Uses the same type mapping as getCachePath but returns the directory, and the key is
	 * ignored.
	 */
	private String getCacheDir(String key, int cacheType) {
		if (cacheType == 1) {
			return CachePathManager.getInstance().getAppDir();
		}
		if (cacheType == 2) {
			return CachePathManager.getInstance().getThumbDir();
		} else {
			return CachePathManager.getInstance().getShareDir();
		}
	}
	
	/**
	 * Returns the target file path, or null when data is null or the directory cannot be created.
	 * A write exception is only printed, and the path is still returned.
	 */
	final String saveToFile(String key, byte[] data, int cacheType) {
		String cachePath = null;
		File dirPath = new File(getCacheDir(key, cacheType));
		if (!(dirPath.exists() && dirPath.isDirectory())){
			dirPath.mkdirs();
		}
		// Success depends on this second check, and mkdirs gets one more try if the first attempt
		// left no directory.
		if (data != null && ((dirPath.exists()) || (dirPath.mkdirs()))) {
			cachePath = getCachePath(key, cacheType);
			File file = new File(cachePath);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				bos.write(data, 0, data.length);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LogUtil.log("BtImageLoader", "dirPaht can not create!!!!!!!!!!!!!!!!!!");
		}
		return cachePath;
	}
	
	/**
	 * Delegates to the shared LRU cacher. The BitmapCallback posts any bitmap the cacher hands
	 * back through it.
	 */
	final Bitmap loadLocal(String localPath, Handler handler, Object extraParams, int requestId, int cacheType) {
		return cacheManager.loadImage(localPath, extraParams, new BitmapCallback(this, handler, requestId));
	}
	
	/**
	 * The bitmap reaches the caller only through handler messages from the listeners. A URL
	 * already pending is skipped, so a second caller with another request id gets no message for
	 * that download.
	 */
	private Bitmap downloadImage(String url, Handler handler, Object extraParams, int requestId, int cacheType) {
		// 不能重复下载
		if (pendingUrls.containsKey(url)) {
			return null;
		}
		pendingUrls.put(url, "");
		
		HttpRequest request = new HttpRequest(url);
		request.setResponseListener(new BitmapResponseListener(this, url, cacheType, 
				handler, extraParams, requestId));
		request.setErrorListener(new ImageErrorListener(this, url, handler, requestId));

		// Each download runs on a new thread of its own.
		new Thread(request).start();
		return null;
	}
	
	/**
	 * Uses cache type 0, which getCachePath treats as the share directory.
	 */
	public Bitmap loadBitmap(String key, Handler handler, Object extraParams, int requestId) {
		return loadImage(key, handler, extraParams, requestId, 0);
	}

	public Bitmap loadBitmap(String key, Handler handler, Object extraParams, int requestId, int cacheType) {
		return loadImage(key, handler, extraParams, requestId, cacheType);
	}

	/**
	 * The whole decision runs under this loader's lock, which also guards pendingUrls in
	 * downloadImage. The return value is non-null only when the cacher yields a bitmap at once;
	 * otherwise any result arrives through the handler.
	 */
	public Bitmap loadImage(String key, Handler handler, Object extraParams,
			int requestId, int cacheType) {
		Bitmap bitmap = null;
		
		synchronized (this) {
			
			// A null key returns null and posts no message.
			if (key == null) {
				bitmap = null;
			}  else if (key.toLowerCase().startsWith("http://") 
					|| (key.toLowerCase().startsWith("https://"))
					|| (key.toLowerCase().startsWith("ftp"))) {
				
				// A remote key maps to a local file through CachePathManager, so a later call
				// finds the downloaded copy.
				String localPath = getCachePath(key, cacheType);
				File cachedFile = new File(localPath);
				// Whether the file exists is the only thing that decides between the cacher and a
				// new download; the file's contents are not checked.
				if (cachedFile.exists()) {
					bitmap = loadLocal(localPath, handler, extraParams, requestId, cacheType);
				} else {
					bitmap = downloadImage(key, handler, extraParams, requestId, cacheType);
				}
			} else {
				// Any other key is taken as a local file path and passed straight to the cacher.
				bitmap = loadLocal(key, handler, extraParams, requestId, cacheType);
			}
		}
		return bitmap;
	}
	
	/**
	 * Delegates to the cacher. pendingUrls and the files written by saveToFile are not touched
	 * here.
	 */
	public void clearCache() {
		cacheManager.clear();
	}
}
