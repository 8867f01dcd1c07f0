/*
 * A Button whose background plays a frame animation while it has focus and goes back to the static
 * btn_0 image when focus leaves. Each constructor sets btn_0 and registers the button as its own
 * focus listener, so a focus listener set from outside replaces this behaviour.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lorvirel.appstore.R;

public class BreathButton extends Button implements View.OnFocusChangeListener {
	private AnimationDrawable img_drawable=null;
	private Handler mHandler = new Handler();
    public BreathButton(Context context) {
        super(context);
		setBackgroundResource(R.drawable.btn_0);//设置默认背景
		setOnFocusChangeListener(this);
    }
    public BreathButton(Context context, AttributeSet attrs) {
        super(context, attrs);
		setBackgroundResource(R.drawable.btn_0);//设置默认背景
		setOnFocusChangeListener(this);
    }

    public BreathButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.btn_0);//设置默认背景
		setOnFocusChangeListener(this);
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			// Both branches post their work to a Handler created on the constructing thread.
			// Gaining focus swaps in btn_anim, which must be an animation-list for the cast to
			// AnimationDrawable to hold.
			mHandler.post(new Runnable() {
				public void run() {
					setBackgroundResource(R.anim.btn_anim);//设置动画的资源
					img_drawable = (AnimationDrawable) getBackground();
					img_drawable.start();
				}
			});
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					// Depends on img_drawable from an earlier focus gain. Frame 0 is selected
					// before the background is swapped back to btn_0.
					img_drawable.stop();
					img_drawable.selectDrawable(0);//设置播放第0帧,背景画面
					setBackgroundResource(R.drawable.btn_0);//设置默认背景
				}
			});
		}
	}
}
