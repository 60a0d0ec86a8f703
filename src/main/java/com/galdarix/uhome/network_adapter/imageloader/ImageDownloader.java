package com.galdarix.uhome.network_adapter.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.galdarix.uhome.network_adapter.AsyncImageLoader;
import com.galdarix.uhome.network_adapter.global.Macro;

/**
 * Shows an image from an address in a view: at once when a cache holds it, otherwise once
 * AsyncImageLoader has downloaded it. A failed download leaves the view as it was.
 */
public class ImageDownloader {
	private final AsyncImageLoader loader;

	public ImageDownloader(Context context) {
		loader = new AsyncImageLoader(context, Macro.BIG_IMAGE_TYPE);
	}

	public void download(String url, final ImageView view) {
		// The view's current size is passed, which is 0 by 0 before its first layout.
		Bitmap cached = loader.loadDrawable(url, new Point(view.getWidth(), view.getHeight()),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// A null bitmap is a failed download, and the view keeps its old image.
						if (imageBitmap != null) {
							view.setImageBitmap(imageBitmap);
						}
					}
				});
		// A non-null return is a cache hit, shown at once; the callback covers the download.
		if (cached != null) {
			view.setImageBitmap(cached);
		}
	}
}
