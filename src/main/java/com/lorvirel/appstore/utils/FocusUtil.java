/*
 * Plays a slight focus zoom between 1.0 and 1.01 on views and reuses the ScaleAnimation objects
 * through per-type pools in allAnimations. Each public method calls checkAnimation to clear the
 * view's current animation, takes a pooled animation of its type or builds one with its own
 * MyListener, binds that listener to the view, then starts it. Scale-up animations keep their end
 * state and go back to the pool when the next call clears them, while shrink animations return
 * from onAnimationEnd. destroy() drops the pools, so the public methods must not run after it.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 焦点动画
 *
 */
public class FocusUtil {
	/**
	 * Not final because destroy() sets it to null.
	 */
	static String TAG = FocusUtil.class.getSimpleName();
	static final String SHRINK_REFLECT = "shrink_reflect";
	static final String SCALE_REFLECT = "scale_reflect";
	static final String SHRINK = "shrink";
	static final String SCALE = "scale";
	/**
	 * One LinearInterpolator, which keeps no state, is shared by every animation.
	 */
	static Interpolator interpolator = new LinearInterpolator();
	/**
	 * Keyed by the four type strings; each list holds idle animations whose type field matches its
	 * key.
	 */
	private static HashMap<String/* type */, ArrayList<MyScaleAnimation>> allAnimations = new HashMap<String, ArrayList<MyScaleAnimation>>(
			0);
	static {
		allAnimations.put(SCALE, new ArrayList<MyScaleAnimation>(0));
		allAnimations.put(SHRINK, new ArrayList<MyScaleAnimation>(0));
		allAnimations.put(SCALE_REFLECT, new ArrayList<MyScaleAnimation>(0));
		allAnimations.put(SHRINK_REFLECT, new ArrayList<MyScaleAnimation>(0));
	}
	// 检查上次动画是否被回收
	private static void checkAnimation(View v) {
		// Views passed here must carry only animations started by this class; any other Animation
		// type makes this cast throw ClassCastException.
		MyScaleAnimation lastAnimation = (MyScaleAnimation) v.getAnimation();
		if (lastAnimation != null) {
			v.clearAnimation();
			// Shrink animations are left alone here because their listener pools them when they
			// end.
			if (lastAnimation.getFillAfter()) {
				allAnimations.get(lastAnimation.type).add(lastAnimation);// 回收动画
			}
		}
	}

	/***
	 * 放大
	 * 
	 * @param v
	 * @param duration
	 */
	public static void scaleView(View v, int duration) {
		checkAnimation(v);
		ArrayList<MyScaleAnimation> animationList = allAnimations.get(SCALE);
		MyScaleAnimation anim;
		// The pool refills only through recycling, so a new object is built only while every
		// pooled one of this type is in use.
		if (animationList.size() == 0) {// 动画库
			// Pivot at the view's centre: a 200 px wide view grows to 202 px, 1 px on each side.
			anim = new MyScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setType(SCALE);
			anim.setMyListener(new MyListener());// 添加监听器用于回收
			Log.i(TAG, SCALE + " 创建新的");
		} else {
			anim = animationList.remove(0);
			Log.i(TAG, SCALE + " 使用缓存");
		}
		// Rebound on every use because a pooled animation may last have run on a different view.
		anim.setAnimationListener(anim.myListener.bind(v, anim));// 绑定监听器
		// Keeps the view at 1.01 after the end until a later call clears it, which is when
		// checkAnimation pools it.
		anim.setFillAfter(true);
		anim.setInterpolator(interpolator);
		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	/***
	 * 缩小
	 * 
	 * @param v
	 * @param duration
	 */
	public static void shrinkView(View v, int duration) {
		checkAnimation(v);
		ArrayList<MyScaleAnimation> animationList = allAnimations.get(SHRINK);
		MyScaleAnimation anim;
		if (animationList.size() == 0) {// 动画库
			anim = new MyScaleAnimation(1.01f, 1.0f, 1.01f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 创建缩小动画
			anim.setType(SHRINK);
			anim.setMyListener(new MyListener());// 添加监听器用于回收
			Log.i(TAG, SHRINK + " 创建新的");
		} else {
			anim = animationList.remove(0);
			Log.i(TAG, SHRINK + " 使用缓存");
		}
		anim.setAnimationListener(anim.myListener.bind(v, anim));// 绑定监听器
		// No fill after, so the view returns to its normal size and onAnimationEnd pools the
		// object.
		anim.setFillAfter(false);
		anim.setInterpolator(interpolator);
		anim.setDuration(duration);
		v.startAnimation(anim);
	}
	/***
	 * 放大，倒影放大
	 * 
	 * @param v
	 * @param duration
	 */
	public static void scaleViewReflect(View v, int duration) {
		checkAnimation(v);
		ArrayList<MyScaleAnimation> animationList = allAnimations.get(SCALE_REFLECT);
		MyScaleAnimation anim;
		if (animationList.size() == 0) {// 动画库
			anim = new MyScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f);
			anim.setType(SCALE_REFLECT);
			anim.setMyListener(new MyListener());// 添加监听器用于回收
			Log.i(TAG, SCALE_REFLECT + " 创建新的");
		} else {
			anim = animationList.remove(0);
			Log.i(TAG, SCALE_REFLECT + " 使用缓存");
		}
		anim.setAnimationListener(anim.myListener.bind(v, anim));// 绑定监听器
		anim.setFillAfter(true);
		anim.setInterpolator(interpolator);
		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	/***
	 * 缩小，倒影缩小
	 * 
	 * @param v
	 * @param duration
	 */
	public static void shrinkViewReflect(View v, int duration) {
		checkAnimation(v);
		ArrayList<MyScaleAnimation> animationList = allAnimations.get(SHRINK_REFLECT);
		MyScaleAnimation anim;
		if (animationList.size() == 0) {// 动画库
			anim = new MyScaleAnimation(1.01f, 1.0f, 1.01f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f); // 创建缩小动画
			anim.setType(SHRINK_REFLECT);
			anim.setMyListener(new MyListener());// 添加监听器用于回收
			Log.i(TAG, SHRINK_REFLECT + " 创建新的");
		} else {
			anim = animationList.remove(0);
			Log.i(TAG, SHRINK_REFLECT + " 使用缓存");
		}
		anim.setAnimationListener(anim.myListener.bind(v, anim));// 绑定监听器
		anim.setFillAfter(false);
		anim.setInterpolator(interpolator);
		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	/**
	 * One listener per animation object, travelling with it through the pool; bind overwrites the
	 * view and animation each time.
	 */
	static class MyListener implements Animation.AnimationListener {
		private View myView;
		private MyScaleAnimation mAnimation;

		/**
		 * Returns itself so binding and setAnimationListener happen in one expression.
		 */
		public MyListener bind(View v, MyScaleAnimation anim) {
			myView = v;
			mAnimation = anim;
			return this;
		}
		@Override
		public void onAnimationStart(Animation animation) {

		}
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// destroy() sets the map to null, so an animation ending after that is not pooled.
			// A fill-after animation stays on its view, so checkAnimation pools it when it is cleared.
			if (allAnimations != null && !mAnimation.getFillAfter()) {
				allAnimations.get(mAnimation.type).add(mAnimation);
			}
			Log.i(TAG, "回收");
		}

	}

	/**
	 * Adds the pool key and the recycling listener to ScaleAnimation; the public methods here call
	 * setType and setMyListener on each new instance, since onAnimationEnd and checkAnimation need
	 * both.
	 */
	static class MyScaleAnimation extends ScaleAnimation {
		private MyListener myListener;
		private String type;

		public void setType(String type) {
			this.type = type;
		}

		public void setMyListener(MyListener myListener) {
			this.myListener = myListener;
		}

		public MyScaleAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyScaleAnimation(float fromX, float toX, float fromY, float toY) {
			super(fromX, toX, fromY, toY);
		}

		public MyScaleAnimation(float fromX, float toX, float fromY, float toY,
				float pivotX, float pivotY) {
			super(fromX, toX, fromY, toY, pivotX, pivotY);
		}

		public MyScaleAnimation(float fromX, float toX, float fromY,
				float toY, int pivotXType, float pivotXValue, int pivotYType,
				float pivotYValue) {
			super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		}
	}

	public interface Callback {
		void over();
	}

	/**
	 * onAnimationEnd checks for the null map, but checkAnimation and the four public methods do
	 * not.
	 */
	public final static void destroy() {
		TAG = null;
		allAnimations.clear();
		allAnimations = null;
	}
}
