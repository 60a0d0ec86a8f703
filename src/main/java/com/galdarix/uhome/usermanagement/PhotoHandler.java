package com.galdarix.uhome.usermanagement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.Base64;

import com.galdarix.uhome.shared.SharedSDCardUtil;

import java.io.ByteArrayOutputStream;

/**
 * The user's avatar in its forms: a bitmap (bmap), its PNG bytes, and those bytes as the Base64
 * text that the user_info preferences keep.
 */
public class PhotoHandler {
	public Bitmap bmap;
	private byte[] bytes;
	private String photoString;

	public PhotoHandler(Bitmap bitmap) {
		bmap = bitmap;
	}

	public PhotoHandler(String photo) {
		photoString = photo;
	}

	/** Cuts the largest centred circle out of the bitmap. */
	public void transferToRound() {
		if (bmap == null) {
			return;
		}
		// A 200×300 bitmap gives size 200 and is drawn at (0, -50), so its centre falls on the
		// circle's centre.
		int size = Math.min(bmap.getWidth(), bmap.getHeight());
		// ARGB_8888 keeps the corners outside the circle transparent.
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle must be drawn first: SRC_IN keeps the bitmap only where the canvas is already
		// opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmap, (size - bmap.getWidth()) / 2f, (size - bmap.getHeight()) / 2f, paint);
		bmap = round;
	}

	/** The bitmap as PNG bytes and as Base64 text. */
	public void compressAndTranscode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bytes = out.toByteArray();
		// NO_WRAP gives one line with no line breaks, ready to store as text.
		photoString = Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Writes the PNG bytes to the avatar file on the SD card, when one is mounted. */
	public void saveAsStream() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// bytes is set by compressAndTranscode, so call that first.
			SharedSDCardUtil.saveSDCardData(UserConstant.PHOTO_NAME, bytes);
		}
	}

	public String bitmapToString() {
		compressAndTranscode();
		return photoString;
	}

	/** Decodes the Base64 text back into bmap (null when it holds no image). */
	public void stringtoBitmap() {
		byte[] data = Base64.decode(photoString, Base64.DEFAULT);
		bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
