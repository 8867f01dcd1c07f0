package com.lorvirel.appstore.utils;

import android.content.Context;

/**
 * Converts layout sizes given in dip to pixels of this screen.
 */
public class ResolutionUtil {

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
