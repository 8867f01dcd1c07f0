package com.lorvirel.appstore.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AnimListener extends AnimatorListenerAdapter {
}
