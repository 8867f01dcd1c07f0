/*
 * Plays a short press effect on a view: it scales from 94% to full size around its centre with a
 * bounce interpolator over 600 ms.
 */
package com.lorvirel.appstore.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.lorvirel.appstore.ui.SearchActivity;

/**
 * 
 * 动画工具类
 * 
 */
public class AnimationUtil {

	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * 点击item动画
	 * 
	 * @param view
	 *            要设置动画的view
	 * @param animListener
	 * @return
	 */
	public static boolean itemClickAnim(View view,
			Animation.AnimationListener animListener) {
		// Any exception while building or starting the animation, such as a null view, is printed
		// and reported as false instead of thrown.
		try {
			ScaleAnimation animScale = new ScaleAnimation(0.94f, 1f, 0.94f,
					1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			AnimationSet animSet = new AnimationSet(true);
			animSet.setInterpolator(view.getContext(),
					android.R.anim.bounce_interpolator);
			animSet.addAnimation(animScale);
			animSet.setDuration(600);
			animSet.setAnimationListener(animListener);
			view.startAnimation(animSet);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
