/*
 * Turns animation progress into steps of size split, so the animation jumps rather than moving
 * smoothly.
 */
package com.lorvirel.appstore.utils;

import android.view.animation.Interpolator;

public class SelfInterpolator implements Interpolator{

	private  float split = 0.2f;
	
	

	public SelfInterpolator(float split) {
		super();
		this.split = split;
	}

	@Override
	public float getInterpolation(float input) {
		
		// With split 0.2, an input of 0.55 gives 2.75, which truncates to 2, so 0.4.
		return split * (int)(input/split);
	}

}
