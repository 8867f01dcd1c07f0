/*
 * An ImageView that shows no image itself: setImageDrawable sets the drawable as the background of
 * its grandparent, so the view must sit two levels below a View.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BlockImageView extends ImageView {
    public BlockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
    @Override
    public void setImageDrawable(Drawable drawable) {
        View layout = (View) getParent().getParent();
        layout.setBackgroundDrawable(drawable);
    }
}
