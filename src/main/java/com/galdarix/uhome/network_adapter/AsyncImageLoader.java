/*
 * Returns an image for a URL or file path from a cache when it can, and otherwise decodes it on a
 * background thread and hands it back through ImageCallback. loadDrawable checks the
 * soft-reference map, then ImageMemoryCache, then ImageFileCache. On a miss it builds a thread
 * that chooses network download, full-size file decode or quarter-size thumbnail decode by the
 * string's prefix. The worker stores the result in the soft-reference map, posts it to a Handler
 * made on the calling thread, and then reports completion to ImageTaskManager.
 */
package com.galdarix.uhome.network_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.network_adapter.global.Config;
import com.galdarix.uhome.network_adapter.global.Macro;
import com.galdarix.uhome.network_adapter.global.Utils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader {

	private Map<String, SoftReference<Bitmap>> imageCache;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	private static String img_root_path = Environment
			.getExternalStorageDirectory().getPath() + Config.IMG_DIR;
	private Context mContext;
	/**
	 * Compared with Macro.SAMLL_IMAGE_TYPE in loadImageFromUrl to choose the sample size of
	 * downloaded images; file decodes ignore it.
	 */
	private int imageType = 0;

	public AsyncImageLoader(Context context, int Type) {
		// Written by the loading threads and read on the caller's thread.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		mContext = context;
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		imageType = Type;
	}

	/**
	 * Returns a bitmap at once on a cache hit, or null after queuing a load whose result, possibly
	 * null, later reaches imageCallback. A key whose soft reference has been cleared skips the
	 * memory and file caches and goes straight to a new load.
	 */
	public Bitmap loadDrawable(final String imageUrl, final Point mPoint,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		} else {
			Bitmap imageFromCache = memoryCache
					.getBitmapFromCache(imageUrl);
			if (imageFromCache != null) {
				return imageFromCache;
			} else {
				Bitmap imageFileCache = fileCache.getImage(imageUrl,mPoint);
				if (imageFileCache != null) {
					return imageFileCache;
				}
			}
		}

		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a Looper thread, and the callback runs back on it.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap drawable;
				if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://")){
					drawable = loadImageFromUrl(mContext, imageUrl,mPoint);
				}else if(imageUrl.startsWith(Environment
							.getExternalStorageDirectory().getPath())){
					drawable = decodeBitmapFromFile(imageUrl,0,0);
				}else{
					drawable = decodeThumbBitmapForFile(imageUrl,0,0);
				}
				// A null result is stored as a reference to null, so the next call for this key
				// finds no bitmap and loads again.
				imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));
				android.os.Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
				
				ImageTaskManager.getInstance().didComplete(this);
			}
		};
		ImageTaskManager.getInstance().push(thread);

		return null;
	}

	/**
	 * Blocks the calling thread for the download. A status outside 200–399 or any exception leaves
	 * the result null, and that null is still passed to both caches.
	 */
	public Bitmap loadImageFromUrl(Context context, String url, Point mPoint) {
		Bitmap bitmap = null;
		HttpGet httpGet = new HttpGet(url);
		
		try {
			HttpResponse response = getHttpClient().execute(httpGet);
			if(isHttpSuccessExecuted(response)){
		    	byte[] imageBytes = EntityUtils.toByteArray(response.getEntity());
		    	
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	if(imageType == Macro.SAMLL_IMAGE_TYPE){
		    		// inSampleSize 2 halves each dimension, e.g. a 1000x800 image decodes to
		    		// 500x400.
		    		options.inSampleSize = 2;
		    	}else{
		    		options.inSampleSize = 1;
		    	}
		    	options.inTempStorage = new byte[10240];
		    	
		    	bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length, options);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		memoryCache.addBitmapToCache(url, bitmap);
		fileCache.saveBitmap(bitmap, url);
		return bitmap;
	}
	
	public static DefaultHttpClient getHttpClient(){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		return new DefaultHttpClient(httpParams);
	}
	
	public static boolean isHttpSuccessExecuted(HttpResponse response){
		int status_code = response.getStatusLine().getStatusCode();
		if(status_code > 199 && status_code < 400){
			return true;
		}
		return false;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
	
	/**
	 * The first decode only fills the bounds in opts. The second decodes at a fixed inSampleSize
	 * of 4, so a 4000x3000 photo becomes 1000x750, and it is rotated when a positive degree is
	 * read. Unlike the full-size decode, the result also goes into both caches under the path.
	 */
	private Bitmap decodeThumbBitmapForFile(String pathName, int viewWidth, int viewHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;	
		BitmapFactory.decodeFile(pathName, opts);
		opts.inSampleSize = 4;
		opts.inJustDecodeBounds = false;	
		Bitmap bm = BitmapFactory.decodeFile(pathName, opts);
		
		int degree = Utils.readPictureDegree(pathName);	
		if(degree > 0){
			bm = Utils.rotaingImageView(degree, bm);
		}
		
		memoryCache.addBitmapToCache(pathName, bm);
		fileCache.saveBitmap(bm, pathName);
		
		return bm;
	}
	
	/**
	 * Same two-pass decode and rotation at full size, without storing into the memory or file
	 * cache.
	 */
	private Bitmap decodeBitmapFromFile(String pathName, int viewWidth, int viewHeight){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;	
		BitmapFactory.decodeFile(pathName, opts);
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;	
		Bitmap bm = BitmapFactory.decodeFile(pathName, opts);
		
		int degree = Utils.readPictureDegree(pathName);	
		if(degree > 0){
			bm = Utils.rotaingImageView(degree, bm);
		}
		
		return bm;
	}
	
	/**
	 * Returns 1 when viewWidth is 0, which also avoids dividing by it; otherwise the smaller
	 * rounded ratio wins: a 1000x600 bitmap with viewWidth 200 gives 5 and 3, so 3.
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth == 0 || viewWidth == 0) {
			return inSampleSize;
		}

		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		if (bitmapWidth > viewWidth || bitmapHeight > viewWidth) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewWidth);
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		return inSampleSize;
	}
}
