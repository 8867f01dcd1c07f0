package com.lorvirel.appstore.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the position and size of one view as float properties that ObjectAnimator can set. Each
 * change is applied to the view through set(), unless the animation was cancelled.
 */
public class AnimatorTarget {
	private View target;
	private float x;
	private float y;
	private float width;
	private float height;
	protected boolean canceled;

	public View getTarget() {
		return target;
	}

	public void setTarget(View target) {
		this.target = target;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
		set();
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
		set();
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
		set();
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
		set();
	}

	/**
	 * Moves the view to the current position and gives it the current size.
	 */
	public void set() {
		if (!canceled && target != null) {
			// Sized here as well, for parents whose onLayout leaves the frame out (BaseGridView).
			target.layout(target.getLeft(), target.getTop(), target.getLeft() + (int) width,
					target.getTop() + (int) height);
			target.setX(x);
			target.setY(y);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// Only a new size asks for a layout pass, so set() may run while laying out.
			if (lp != null && (lp.width != (int) width || lp.height != (int) height)) {
				lp.width = (int) width;
				lp.height = (int) height;
				target.setLayoutParams(lp);
			}
		}
	}
}
