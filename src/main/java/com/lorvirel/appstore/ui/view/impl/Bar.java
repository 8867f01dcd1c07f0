/*
 * Draws a progress bar as two bitmaps, with the track filling the view and the fill growing from
 * the top edge downward. setProgress turns a value into a pixel length against the view height and
 * asks for a redraw, and onDraw paints both bitmaps. The max, sizes and bitmaps come from the
 * MyProgressBar base class.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lorvirel.appstore.ui.view.MyProgressBar;

public class Bar extends MyProgressBar {

	public Bar(Context context) {
		super(context);
	}
	
	public Bar(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	/**
	 * Values above max are clamped, and the fill length is layoutHeight * progress / max. For
	 * example, with max 100, progress 25 and a height of 200, the length is 200 / 4 = 50. A
	 * progress of 0 gives 100 / 0.0 = Infinity, so the fill length is 0.
	 */
	@Override
	public void setProgress(double dProgress) {
		if(dProgress>max) {
			dProgress=max;
		}
		progress=dProgress;
		progressWidth=(int) (layoutHeight/(((double)max)/dProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Rect bgRectSrc=new Rect(0,0,bg.getWidth(),bg.getHeight());
		Rect bgRectDes=new Rect(0,0,layoutWidth,layoutHeight);
		canvas.drawBitmap(bg, bgRectSrc, bgRectDes, null);

		Rect fgRectSrc=new Rect(0,0,fg.getWidth(),fg.getHeight());
		// The fill spans the full width but its bottom edge is progressWidth, so the bar fills
		// vertically from the top.
		Rect fgRectDes=new Rect(0,0,layoutWidth,progressWidth);
		canvas.drawBitmap(fg, fgRectSrc, fgRectDes, null);

	};
}
