package com.lorvirel.appstore.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Moves and resizes a focus frame: layout() puts it in place at once, animation() glides it from
 * where it is to the new place. Only the latest animation runs.
 */
public class ScrollerAnimatorUtil {
	private final AnimatorTarget target;
	private Animator.AnimatorListener listener;
	private Animator current;

	public ScrollerAnimatorUtil(View view, Context context) {
		this(new AnimatorTarget(), context);
		target.setTarget(view);
	}

	public ScrollerAnimatorUtil(AnimatorTarget target, Context context) {
		this.target = target;
	}

	public ScrollerAnimatorUtil animation(int x, int y, int width, int height, int duration) {
		cancel();
		target.canceled = false;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(target, "x", x),
				ObjectAnimator.ofFloat(target, "y", y),
				ObjectAnimator.ofFloat(target, "width", width),
				ObjectAnimator.ofFloat(target, "height", height));
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		current = set;
		set.start();
		return this;
	}

	/**
	 * The listener is told of the running animation and of every later one.
	 */
	public void setAnimationListener(Animator.AnimatorListener listener) {
		if (current != null && this.listener != null) {
			current.removeListener(this.listener);
		}
		this.listener = listener;
		if (current != null && current.isRunning()) {
			current.addListener(listener);
		}
	}

	public void layout(int x, int y, int width, int height) {
		cancel();
		target.canceled = false;
		target.setX(x);
		target.setY(y);
		target.setWidth(width);
		target.setHeight(height);
	}

	public void cancel() {
		if (current != null) {
			target.canceled = true;
			current.cancel();
			current = null;
		}
	}

	public AnimatorTarget getTarget() {
		return target;
	}
}
