/*
 * An ImageButton whose background is the btn_anim frame animation from construction on; gaining
 * focus starts it and losing focus stops it back at frame 0. Unlike BreathButton, the
 * AnimationDrawable is fetched once in each constructor, so both focus branches always have it.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.lorvirel.appstore.R;

public class BreathImageButton extends ImageButton implements View.OnFocusChangeListener {
	private AnimationDrawable img_drawable;
	private Handler mHandler = new Handler();

	public BreathImageButton(Context context) {
		super(context);
		setBackgroundResource(R.anim.btn_anim);//设置动画的资源
		// The cast needs btn_anim to be an animation-list, and this reference is the one both
		// focus branches drive.
		img_drawable =(AnimationDrawable) getBackground();
		setOnFocusChangeListener(this);
	}

	public BreathImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.anim.btn_anim);//设置动画的资源
		img_drawable =(AnimationDrawable) getBackground();
		setOnFocusChangeListener(this);
	}

	public BreathImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.anim.btn_anim);//设置动画的资源
		img_drawable =(AnimationDrawable) getBackground();
		setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Start and stop are posted to the Handler made on the constructing thread rather than
			// run inside the focus callback.
			mHandler.post(new Runnable() {
				public void run() {
					img_drawable.start();
				}
			});
		}else{
			mHandler.post(new Runnable() {
				public void run() {
					img_drawable.stop();
					// Rewinding to frame 0 leaves the same resting image each time focus leaves.
					img_drawable.selectDrawable(0);//设置播放第0帧,背景画面
				}
			});
		}
	}

}
