package com.lorvirel.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Makes the mirror image shown under a tile, and round-cornered icons.
 */
public class ImageReflect {

	/**
	 * The lower quarter of the image, upside down and fading out, below a gap of gap pixels.
	 */
	public static Bitmap createCutReflectedImage(Context context, Bitmap src, int gap) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		int reflectHeight = Math.max(1, height / 4);
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflected = Bitmap.createBitmap(src, 0, height - reflectHeight, width, reflectHeight, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, reflectHeight + gap, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(reflected, 0, gap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, gap, 0, reflectHeight + gap, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, gap, width, reflectHeight + gap, paint);
		return result;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
