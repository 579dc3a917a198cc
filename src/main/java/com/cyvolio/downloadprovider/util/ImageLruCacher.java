/*
 * A singleton two-level memory cache for bitmaps decoded from file paths. loadImage answers
 * synchronously from the byte-bounded hard LRU or the soft-reference map; on a miss it records the
 * key in pendingKeys and queues an ImageRequest to a background HandlerThread, then returns null.
 * DecodeHandler later decodes the image, stores it in the hard cache, clears the key and fires the
 * callback. Before each decode, trimToSize evicts hard-cache entries so the estimated bitmap fits.
 * The hard-cache byte budget is computed once in initCache from heap and device memory.
 */
package com.cyvolio.downloadprovider.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvolio.downloadprovider.app.BrothersApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 全局图片缓存
 */
public class ImageLruCacher {
	private Context context;
	private ContentResolver resolver;
	/**
	 * Caps the number of soft-cache entries and is read by LruLinkedMap.removeEldestEntry. It is
	 * also the map's initial capacity.
	 */
	static int maxEntries = 40;
	private final String tag = "GlobalImageLRUCacher";
	
	/**
	 * Decode types dispatched by decodeImage; loadImage always uses TYPE_FILE.
	 */
	public final int TYPE_THUMBNAIL = 0;
	public final int TYPE_FILE = 2;
	
	/**
	 * These match the case labels in DecodeHandler and ResultHandler.
	 */
	private final int decodeMessage = 0x1000;
	private final int resultMessage = 0x1004;
	
	/**
	 * An access-ordered map from key to SoftReference of Bitmap. Its monitor also guards
	 * pendingKeys.
	 */
	final LinkedHashMap softCache;
	
	private HandlerThread decodeThread;
	private Handler resultHandler;
	private Handler decodeHandler;
	
	/**
	 * Keys whose decode is queued but not yet finished, so a second request for the same key is
	 * not queued.
	 */
	List pendingKeys;
	
	//硬引用缓存大小,上限为8M
	private int maxSize;
	/**
	 * This floor applies only when the heap limit exceeds the device's available memory.
	 */
	private final int minSize = 4 * 1024 * 1024; 
	
	
	private long maxMemory;
	HardCache hardCache;
	
	private static volatile ImageLruCacher instance;
	private final static Object lock = new Object();
	
	/**
	 * Upper bound in bytes on the hard-cache budget, applied after either branch.
	 */
	private final int maxCacheSize = 8 * 1024 * 1024;
		
	int sdkVersion;
	
	/**
	 * HardCache pushes removed bitmaps into softCache only when this is true and sdkVersion is at
	 * least 9.
	 */
	boolean softCacheEnabled = false;
	
	private ImageLruCacher(){
		// The context is the application instance, so the application must exist before
		// getInstance is first called.
		context = BrothersApplication.instance;
		resolver = context.getContentResolver();
		softCache = new LruLinkedMap(this, maxEntries, 0.75f, true);
		
		initCache();
	}
	
	 private void initCache(){
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();//取得空闲内存大小
		maxMemory = runtime.maxMemory();//取得最大可用内存
		
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(info);
		
		// Example: a 64 MB heap limit with 500 MB available takes the else branch, giving 64/6 ≈
		// 10.7 MB, which is then capped to 8 MB. A 256 MB heap with 9 MB available gives 3 MB,
		// raised to the 4 MB floor. The else branch has no floor, so a 16 MB heap yields about 2.7
		// MB.
		if(maxMemory > info.availMem){//遇到取巧Dalvik Heap，可用内存比当前设备可用内存更大。
			maxSize = (int)(info.availMem / 3);
			maxSize = maxSize < minSize ? minSize : maxSize;
		}else{
			maxSize = (int)(maxMemory / 6);
		}
		
		maxSize = maxSize > maxCacheSize ? maxCacheSize : maxSize;
		
		sdkVersion = Build.VERSION.SDK_INT;
		
		LogUtil.d(tag, "freeMemory:" + (freeMemory / 1024 / 1024.0) + "MB");
		LogUtil.d(tag, "maxMemory:" + (maxMemory / 1024 / 1024.0) + "MB");
		LogUtil.d(tag, "availMem:" + (info.availMem / 1024 / 1024.0) + "MB");
		LogUtil.d(tag, "mMaxSize:" + (maxSize / 1024L / 1024.0) + "MB");
		
		hardCache = new HardCache(this, maxSize);
		
		// Decoding runs on this dedicated thread, which must be started before getLooper is
		// called.
		decodeThread = new HandlerThread(tag + "-Thread");
		decodeThread.start();
		
		// This handler binds to the looper of the thread that first calls getInstance, so that
		// thread needs a Looper.
		resultHandler = new ResultHandler(this);
		decodeHandler = new DecodeHandler(this, decodeThread.getLooper());
		
		pendingKeys = new ArrayList();
	 }
	 
	
	/**
	 * Double-checked locking; instance is volatile so no thread sees a partly constructed cacher.
	 */
	public static ImageLruCacher getInstance(){
		if(instance == null){
            synchronized(lock){
                if(instance == null){
                    instance = new ImageLruCacher();  	
                }
            }	
	    }
		return instance;
	}
	
	/**
	 * Returns a cached bitmap at once, or null. Null means an empty path, a decode already pending
	 * for this key (this caller then gets no callback), or a newly queued decode whose result
	 * arrives later through the callback on the decode thread.
	 */
	public Bitmap loadImage(String path, Object extra, ImageLoadCallback callback){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		
		ImageRequest request = new ImageRequest(this);
		request.extra = extra;
		request.url = path;
		request.callback = callback;
		request.type = TYPE_FILE;
		request.key = request.url + "-FXF";
		synchronized (hardCache) {
			Bitmap bitmap = (Bitmap) hardCache.get(request.key);
			if(bitmap != null){
				return bitmap;
			}
		}
		synchronized (softCache) {
			SoftReference r = (SoftReference) softCache.get(request.key);
			// A cleared SoftReference counts as a miss, and its stale entry is removed below.
			if(r!=null){
				Bitmap bitmap = (Bitmap) r.get();
				if(bitmap != null){
					return bitmap;
				}
			}
			//重复消息(上一条消息还未解码)
			if(pendingKeys.contains(request.key)){
				LogUtil.d(tag, "重复的消息：" + path);
				return null;
			}
			// The check and the add happen in one synchronized block, so two threads racing on the
			// same key queue only one decode.
			pendingKeys.add(request.key);
			LogUtil.d(tag, "from soft reference not found.");
			softCache.remove(request.key);
		}
		
		Message msg = decodeHandler.obtainMessage(decodeMessage, 0, 0, request);
		msg.sendToTarget();
		
		return null;
	}
	
	/**
	 * Unknown types return null, which DecodeHandler passes on to the callback.
	 */
	Bitmap decodeImage(String url, int type, int reqWidth, int reqHeight){
		switch(type){
		case TYPE_THUMBNAIL:
			return decodeThumbnail(url, reqWidth, reqHeight);
		case TYPE_FILE:
			return decodeFile(url);
		}
		return null;
	}
	
	private Bitmap decodeThumbnail(final String path, int reqWidth, int reqHeight){
		long mediaid = queryMediaId(path);
		// An id of -1 means the path is not in MediaStore; a missing micro thumbnail also falls
		// back to decoding the file.
		if(mediaid != -1){
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaid, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			if(bitmap != null){
				return bitmap;
			}
		}
		return decodeSampled(path, reqWidth, reqHeight);
	}
	
	private long queryMediaId(final String path) {
		// Returns -1 when the path has no MediaStore row or the query throws; the cursor is closed
		// in every case.
		long id = -1;
	    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
	    try{
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);             
	                id = cursor.getLong(idIndex);	                
	            }        
	        }
	    }catch(Exception e){
	    	 LogUtil.d(tag, e.getMessage());
	    }finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    }    
	    
	    return id;
	}
	
	private Bitmap decodeSampled(final String path, int reqWidth, int reqHeight){
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int outHeight = opts.outHeight;
		int outWidth = opts.outWidth;
		// The sample size is the larger rounded-up ratio. Example: a 1000×600 image for a 200×200
		// request gives ratios 5 and 3, so 5. reqWidth and reqHeight must be positive; a zero
		// reaches the modulo unless the image is smaller than both.
		if(outWidth < reqWidth && outHeight < reqHeight){
			opts.inSampleSize = 1;
		}else{
			int widthRatio = outWidth % reqWidth == 0 ? outWidth / reqWidth : outWidth / reqWidth + 1;
			int heightRatio = outHeight % reqHeight == 0 ? outHeight / reqHeight : outHeight / reqHeight + 1;
			opts.inSampleSize = Math.max(widthRatio, heightRatio);
		}
		
		opts.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel, which is where the ×2 in the trimToSize estimate
		// below comes from.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		//预存空间，缩略图尺寸准确翻2倍存储空间
		trimToSize(reqWidth * reqHeight * 2);
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if(bitmap != null){
			LogUtil.d(tag, "bitmap -- InputImageWidth:" + outWidth + " InputImageHeight:" + outHeight);
			LogUtil.d(tag, "bitmap -- ThumbnaiWidth:" + bitmap.getWidth() + " ThumbnailHeight:" + bitmap.getHeight() + " config:" + bitmap.getConfig());
		}
		
		return bitmap;
	}
	
	private Bitmap decodeFile(final String path){
		Options opts = new Options();
		//Scale bitmap
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// screenHeight ends up as the shorter side and screenWidth as the longer, whatever the
		// orientation.
		int screenHeight = height < width? height : width;
		int screenWidth = height < width? width : height;
		
		//限定屏幕尺寸：短边不超过480，长边超过800时取480
		screenHeight = screenHeight > 480 ? 480 : screenHeight;
		screenWidth = screenWidth > 800 ? 480 : screenWidth;
		
		// Example: a 1080×1920 screen caps to 480 and 480, so the limit box is 960×960. A
		// 4000×3000 image then gives ratios ceil(4000/960) = 5 and ceil(3000/960) = 4, so
		// inSampleSize is 5.
		if(outWidth < screenHeight * 2 && outHeight < screenWidth * 2){
			opts.inSampleSize = 1;
		}else{
			int widthRatio = outWidth % (screenHeight * 2) == 0 ? outWidth / (screenHeight * 2) : outWidth / (screenHeight * 2) + 1;
			int heightRatio = outHeight % (screenWidth * 2) == 0 ? outHeight / (screenWidth * 2) : outHeight / (screenWidth * 2) + 1;
			opts.inSampleSize = Math.max(widthRatio, heightRatio);
		}
		
		LogUtil.d(tag, "opts.inSampleSize:" + opts.inSampleSize);
		
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		// The trim below reserves the scaled size at two bytes per pixel; for the example above
		// that is 800×600×2 = 960,000 bytes.
		opts.inInputShareable = true;
		
		//预存空间，缩放后图片尺寸准确翻2倍存储空间
		trimToSize(outWidth / opts.inSampleSize * (outHeight / opts.inSampleSize) * 2);
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if(bitmap != null){
			LogUtil.d(tag, "bitmap -- ScreenWidth:" + screenHeight + " ScreenHeight:" + screenWidth);
			LogUtil.d(tag, "bitmap -- width:" + bitmap.getWidth() + " height:" + bitmap.getHeight() + " config:" + bitmap.getConfig());
		}
		
		return bitmap;
	}
	
	/**
	 * Evicts just enough from the hard cache for neededSize bytes to fit. Example: with 8 MB max,
	 * 7 MB used and 2 MB needed, only 1 MB is free, so the cache is trimmed to 6 MB. A need above
	 * the maximum is clamped to it, which empties a non-empty cache; zero or negative needs never
	 * trim.
	 */
	public void trimToSize(int neededSize){
		if(neededSize > hardCache.maxSize()){
			neededSize = hardCache.maxSize();
		}
		synchronized (hardCache) {
			int releaseSpace = hardCache.maxSize() - hardCache.size();
			if(neededSize > releaseSpace){
				int doTrimToSize = hardCache.maxSize() - neededSize;
				LogUtil.d(tag, "解码时缓存不够用了，进行回收！need Size：" + (neededSize / 1024L / 1024.0) + " release:" + (releaseSpace / 1024L / 1024.0) 
						+ "  doTrimToSize:" + (doTrimToSize / 1024L / 1024.0));
				hardCache.trimToSize(doTrimToSize);
				LogUtil.d(tag, "回收后!release Size:" + ((hardCache.maxSize() - hardCache.size()) / 1024L / 1024.0));
			}
		}
	}
	
	/**
	 * Empties only the hard cache; softCache and pendingKeys are left as they are.
	 */
	public void clear(){
		hardCache.trimToSize(0);
	}
}
