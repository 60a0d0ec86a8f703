package com.galdarix.uhome.network_adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by address, in an eighth of the memory the system gives the app; the least
 * recently used go first.
 */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		int memory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The budget is in bytes: a memory class of 64 gives 64 * 1024 * 1024 / 8 = 8388608 bytes.
		cache = new LruCache<String, Bitmap>(memory * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in bytes to match the budget, so a few large bitmaps evict
				// many small ones.
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	/** A null bitmap (a failed load) is not kept. */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
