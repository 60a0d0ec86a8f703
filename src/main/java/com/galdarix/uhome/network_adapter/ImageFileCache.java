package com.galdarix.uhome.network_adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;

import com.galdarix.uhome.network_adapter.global.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept as PNG files on external storage, in the app's image folder (Config.IMG_DIR), one
 * file per address.
 */
public class ImageFileCache {
	private final File dir = new File(Environment.getExternalStorageDirectory(), Config.IMG_DIR);

	/** The stored image, or null when there is none. */
	public Bitmap getImage(String url, Point size) {
		File file = fileFor(url);
		// The size is not used: the stored file is decoded at full size.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Nothing is stored for a null bitmap or without mounted storage. */
	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		// Does nothing when the folder exists; if it can't be made, opening the file throws an
		// IOException, which is only logged.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
			// Quality 100 has no effect on PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File fileFor(String url) {
		// The file is named by the address's hash code in hex: 255 gives "ff.png", and -1 gives
		// "ffffffff.png".
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
	}
}
