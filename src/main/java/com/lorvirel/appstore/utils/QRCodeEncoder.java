package com.lorvirel.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws the QR code of a text, black on white.
 */
public class QRCodeEncoder {
	private static final String TAG = QRCodeEncoder.class.getSimpleName();

	public Bitmap createBitmap(Context context, String text) {
		int size = ResolutionUtil.dip2px(context, 240);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			Logger.e(TAG, "createBitmap: " + e);
			return null;
		}
	}
}
