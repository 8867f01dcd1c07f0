/*
 * Draws a horizontal bar from two images: the background stretched over the whole view and the
 * foreground stretched over a width proportional to progress / max, recomputed whenever the
 * progress or the view size changes.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirel.appstore.R;

public class MyProgressBar extends View {
    protected Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.progressbar_bg);
    protected Bitmap fg = BitmapFactory.decodeResource(getResources(), R.drawable.progressbar_fg);
    protected int layoutWidth;
    protected int layoutHeight;
    protected int progressWidth;

    protected double progress;
    protected double max;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setProgress(double progress) {
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;

        // Works out layoutWidth * progress / max in doubles: 400 px, max 100 and progress 25 give
        // 400 / 4 = 100 px; progress 0 divides by infinity to 0, and 0 / 0 gives NaN, which casts
        // to 0.
        progressWidth = (int) (layoutWidth / (max / progress)) ;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        Rect dst = new Rect(0, 0, layoutWidth, layoutHeight);
        canvas.drawBitmap(bg, src, dst, null);

        src = new Rect(0, 0, fg.getWidth(), fg.getHeight());
        // The whole foreground image is scaled into the filled width rather than cropped.
        dst = new Rect(0, 0, progressWidth, layoutHeight);
        canvas.drawBitmap(fg, src, dst, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutWidth = w;
        layoutHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the filled width for the new size; before the first size change layoutWidth
        // is 0, so the bar draws empty.
        setProgress(progress);
    }
}
