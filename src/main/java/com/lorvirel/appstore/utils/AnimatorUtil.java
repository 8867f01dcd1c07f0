/*
 * Drives property animations on an AnimatorTarget that wraps one View, through a fluent setup:
 * target() picks the view, init() seeds its position and size, and duration() or lazy() set
 * one-shot overrides for the next call. Each animator(...) overload builds an ObjectAnimator or an
 * AnimatorSet from property names, applies the stored listener, starts it and records it so
 * cancel() can stop it. The one-shot duration and start delay are consumed by the next animator
 * call and then fall back to the constructor's duration and no delay.
 */
package com.lorvirel.appstore.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtil {
	private Animator.AnimatorListener listener;
	private AnimatorTarget mTarget;
	/**
	 * Default length in milliseconds for every animation unless a one-shot override is set.
	 */
	private long duration = -1;
	/**
	 * One-shot duration; -1 means none, and each animator call resets it to -1 after use.
	 */
	private long duration_once = -1;
	/**
	 * One-shot start delay in milliseconds, reset to 0 by each animator call.
	 */
	private long lazy = 0;
	/**
	 * Last animation started, kept only so cancel() can stop it.
	 */
	Animator currAnimator;

	public AnimatorUtil(long duration) {
		this.duration = duration;
	}

	/**
	 * Example: new AnimatorUtil(300).duration(100).lazy(50).animator("x", 0f, 200f) runs 100 ms
	 * after a 50 ms delay; the next call runs 300 ms with no delay.
	 */
	public AnimatorUtil duration(long duration) {
		this.duration_once = duration;
		return this;
	}

	public AnimatorUtil lazy(long lazy) {
		this.lazy = lazy;
		return this;
	}

	public AnimatorUtil target(View view) {
		// A new view gets a fresh AnimatorTarget, dropping values seeded by init(); passing the
		// same view keeps them.
		if (mTarget == null || mTarget.getTarget() != view) {
			mTarget = new AnimatorTarget();
			mTarget.setTarget(view);
		}
		return this;
	}

	/**
	 * target() must be called first, since this writes into mTarget.
	 */
	public AnimatorUtil init(float sx, float sy, float width, float height) {
		mTarget.setX(sx);
		mTarget.setY(sy);
		mTarget.setWidth(width);
		mTarget.setHeight(height);
		return this;
	}

	public void animator(String type, float... arg) {
		// ObjectAnimator sets the named property on the AnimatorTarget through its matching
		// setter, so type must name a property that class exposes.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mTarget, type, arg);
		if (listener != null)
			anim.addListener(listener);
		anim.setDuration(duration_once == -1 ? duration : duration_once);
		anim.setStartDelay(lazy);
		// The delay is cleared before starting so it applies to this animation only.
		lazy = 0;
		anim.start();
		duration_once = -1;
		currAnimator = anim;
	}

	/**
	 * Integer twin of the float overload, with the same one-shot duration and delay handling.
	 */
	public void animator(String type, int... arg) {
		ObjectAnimator anim = ObjectAnimator.ofInt(mTarget, type, arg);
		if (listener != null)
			anim.addListener(listener);
		anim.setDuration(duration_once == -1 ? duration : duration_once);
		anim.setStartDelay(lazy);
		lazy = 0;
		anim.start();
		duration_once = -1;
		currAnimator = anim;
	}

	/**
	 * Animates every property in types at once, types[i] to the single end value args[i]; args
	 * must have at least as many entries as types, and with one value the start is read from the
	 * target's current property.
	 */
	public void animator(String[] types, float[] args) {
		long duration;
		if (duration_once == -1)
			duration = this.duration;
		else
			duration = duration_once;

		AnimatorSet as = new AnimatorSet();
		as.setDuration(duration);
		as.setStartDelay(lazy);
		lazy = 0;

		ObjectAnimator anim = ObjectAnimator.ofFloat(mTarget, types[0],
				new float[] { args[0] });
		anim.setDuration(duration);
		// The first animator anchors the set and every later one is joined with with(), so all
		// start together.
		AnimatorSet.Builder builder = as.play(anim);
		for (int i = 1; i < types.length; i++) {
			ObjectAnimator anim0 = ObjectAnimator.ofFloat(mTarget, types[i],
					new float[] { args[i] });
			anim0.setDuration(duration);
			builder.with(anim0);
		}
		// The listener is attached to the set as a whole, not to each child animator.
		if (listener != null)
			as.addListener(listener);
		as.start();
		duration_once = -1;
		currAnimator = as;
	}

	/**
	 * Integer twin of the array overload; types and args pair by index in the same way.
	 */
	public void animator(String[] types, int[] args) {
		long duration;
		if (duration_once == -1)
			duration = this.duration;
		else
			duration = duration_once;

		AnimatorSet as = new AnimatorSet();
		as.setDuration(duration);
		as.setStartDelay(lazy);
		lazy = 0;

		ObjectAnimator anim = ObjectAnimator.ofInt(mTarget, types[0],
				new int[] { args[0] });
		anim.setDuration(duration);
		AnimatorSet.Builder builder = as.play(anim);
		for (int i = 1; i < types.length; i++) {
			ObjectAnimator anim0 = ObjectAnimator.ofInt(mTarget, types[i],
					new int[] { args[i] });
			anim0.setDuration(duration);
			builder.with(anim0);
		}
		if (listener != null)
			as.addListener(listener);
		as.start();
		duration_once = -1;
		currAnimator = as;
	}

	/**
	 * Kept for every later animator call until replaced; null stops adding a listener.
	 */
	public void setListener(Animator.AnimatorListener listener) {
		this.listener = listener;
	}

	public AnimatorTarget getTarget() {
		return mTarget;
	}

	public void cancel() {
		if (currAnimator != null) {
			currAnimator.cancel();
		}
	}

}
