package com.lorvirel.appstore.newUI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A view group whose content is dragged by touch within getScrollWidth() x getScrollHeight().
 * When the finger lifts, recodeInfo gets the fling velocity; a subclass that returns false from
 * it lets the content stay where it was dragged.
 */
public abstract class TouchGroup extends ViewGroup {
	protected Scroller mScroller;
	/** The fling velocity, in pixels per second, past which a subclass turns a page. */
	protected int reboundLen;
	private VelocityTracker velocityTracker;
	private float lastX;
	private float lastY;

	public TouchGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		reboundLen = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
	}

	protected abstract int getScrollWidth();

	protected abstract int getScrollHeight();

	protected boolean recodeInfo(float velocityX, float velocityY, int duration, int action) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int x = clamp(getScrollX() + (int) (lastX - event.getX()), getScrollWidth());
			int y = clamp(getScrollY() + (int) (lastY - event.getY()), getScrollHeight());
			scrollTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int duration = (int) (event.getEventTime() - event.getDownTime());
			recodeInfo(velocityTracker.getXVelocity(), velocityTracker.getYVelocity(), duration,
					event.getAction());
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(value, Math.max(0, max)));
	}
}
