package com.galdarix.uhome.network_adapter.global;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image helpers: the rotation a photo's EXIF data asks for, and turning a bitmap by it.
 */
public class Utils {

	/** 0, 90, 180 or 270; 0 when the file has no orientation or can't be read. */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as ORIENTATION_NORMAL, and flipped or transposed values also
			// fall to the default, so all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 0 degrees the result can be the source bitmap itself; otherwise it is a new bitmap
		// and the input is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
