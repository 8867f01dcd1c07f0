package com.lorvirel.appstore.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Puts a blurred picture of the screen behind a dialog: setActivity names the screen, and
 * getBlurBitmap makes the picture and sets it as the view's background.
 */
public class BlurUtil {
	private static Activity activity;

	public static void setActivity(Activity activity) {
		BlurUtil.activity = activity;
	}

	public static Bitmap getBlurBitmap(View view) {
		if (activity == null) {
			return null;
		}
		View screen = activity.getWindow().getDecorView();
		int width = screen.getWidth();
		int height = screen.getHeight();
		if (width == 0 || height == 0) {
			return null;
		}
		Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Shrinking then enlarging averages each 16x16 block: a cheap blur.
		Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, width / 16), Math.max(1, height / 16), true);
		Bitmap blur = Bitmap.createScaledBitmap(small, width, height, true);
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), blur));
		return blur;
	}
}
