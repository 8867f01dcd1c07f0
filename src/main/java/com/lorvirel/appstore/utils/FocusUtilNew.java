/*
 * Animates a view's focus state with a scale-up from 1 to 1.01 that stays applied and a scale-down
 * from 1.01 back to 1 that is dropped when it ends; the reflect variants pivot above the view
 * instead of at its centre. Each entry point first clears whatever animation the view still holds,
 * then takes the oldest pooled animation of its type or builds a new one, re-targets that
 * animation's listener at the view, and starts it. The pools and a single interpolator are static
 * and shared by all views, and destroy() drops the pools.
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
 * Pools ScaleAnimation objects per type so repeated focus changes reuse them instead of allocating
 * new ones. Each pooled animation carries its own listener, which puts it back in its type's list
 * when it ends, unless it fills after; those go back when they are cleared from their view.
 */
public class FocusUtilNew {

    static String TAG = FocusUtilNew.class.getSimpleName();
    static final String SHRINK_REFLECT = "shrink_reflect";
    static final String SCALE_REFLECT = "scale_reflect";
    static final String SHRINK = "shrink";
    static final String SCALE = "scale";

    public interface Callback {
        void over();
    }

    /**
     * Maps each type constant to its pool; each list works as a FIFO queue, taken from index 0 and
     * appended at the end.
     */
    private static HashMap<String, ArrayList<MyScaleAnimation>> allAnimations = new HashMap<>(0);

    /**
     * 避免值为null
     */
    static {
        // Every type used by the four entry points needs an entry here, because the lists returned
        // by get are used without a null check.
        allAnimations.put(SCALE, new ArrayList<MyScaleAnimation>(0));
        allAnimations.put(SHRINK, new ArrayList<MyScaleAnimation>(0));
        allAnimations.put(SCALE_REFLECT, new ArrayList<MyScaleAnimation>(0));
        allAnimations.put(SHRINK_REFLECT, new ArrayList<MyScaleAnimation>(0));
    }

    /**
     * One instance is shared by every pooled animation and is set again on each start.
     */
    static Interpolator interpolator = new LinearInterpolator(); //用于匀速渐变的动画

    /**
     * Precondition: any animation still on v must be a MyScaleAnimation, because it is cast
     * without a check. Only fill-after animations (the scale-ups) are pooled here, since their
     * listener never returns them; the others rely on their listener's end callback.
     */
    private static void checkAnimation(View v) {
        MyScaleAnimation lastAnimation = (MyScaleAnimation) v.getAnimation();//获取上一个动画是否还存在
        if (lastAnimation != null) {
            v.clearAnimation();//清楚对应事件的上次动画
            if (lastAnimation.getFillAfter())
                allAnimations.get(lastAnimation.type).add(lastAnimation);//缓存上一个动画
        }
    }

    /**
     * Scales v about its centre from 1 to 1.01 over animDuration ms and keeps it there, e.g. a 300
     * px wide view ends about 303 px wide, growing 1.5 px on each side.
     */
    public static void scaleView(View v, int animDuration) {
        checkAnimation(v);

        MyScaleAnimation anim;
        ArrayList<MyScaleAnimation> animations = allAnimations.get(FocusUtilNew.SCALE);
        //如果缓存为空,则重新创建一个动画对象
        if (animations.size() == 0) {
            anim = new MyScaleAnimation(1, 1.01F, 1, 1.01F, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);//创建动画对象
            anim.setType(SCALE);
            // Only a new animation gets a listener; a pooled one keeps the listener it was created
            // with, and bind below re-targets it at v.
            anim.setMyListener(new MyListener());
            Log.i(TAG, "scale 创建新的");
        } else {
            anim = animations.remove(0);//获取缓存的动画
            Log.i(TAG, "scale 使用缓存");
        }
        //绑定动画
        anim.setAnimationListener(anim.myListener.bind(v, anim));
        //动画结束后,保持当前状态
        anim.setFillAfter(true);
        anim.setInterpolator(interpolator);
        anim.setDuration(animDuration);
        v.startAnimation(anim);//开始动画
    }

    /**
     * Reverses scaleView from 1.01 back to 1 without fill-after, so the view returns to its
     * untransformed state and the listener pools the animation when it ends.
     */
    public static void shrinkView(View v, int animDuration) {
        checkAnimation(v);

        MyScaleAnimation anim;
        ArrayList<MyScaleAnimation> animations = allAnimations.get(FocusUtilNew.SHRINK);
        //如果缓存为空,则重新创建一个动画对象
        if (animations.size() == 0) {
            anim = new MyScaleAnimation(1.01F, 1, 1.01F, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setType(SHRINK);
            anim.setMyListener(new MyListener());
            Log.i(TAG, "shrink 创建新的");
        } else {
            anim = animations.remove(0);//获取缓存的动画
            Log.i(TAG, "shrink 使用缓存");
        }
        //绑定动画
        anim.setAnimationListener(anim.myListener.bind(v, anim));
        //动画结束后,不保持当前状态
        anim.setFillAfter(false);
        anim.setInterpolator(interpolator);
        anim.setDuration(animDuration);
        v.startAnimation(anim);//开始动画

    }

    /**
     * Like scaleView, but the pivot sits half the view's height above its top edge, so growth
     * pushes the view down: for a 200 px high view the pivot is at -100 px, the top moves to -100
     * + 101 = 1 px and the bottom to -100 + 303 = 203 px.
     */
    public static void scaleViewReflect(View v, int animDuration) {
        checkAnimation(v);

        MyScaleAnimation anim;
        ArrayList<MyScaleAnimation> animations = allAnimations.get(FocusUtilNew.SCALE_REFLECT);
        //如果缓存为空,则重新创建一个动画对象
        if (animations.size() == 0) {
            anim = new MyScaleAnimation(1, 1.01F, 1, 1.01F, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, -0.5f);//创建动画对象
            anim.setType(SCALE_REFLECT);
            anim.setMyListener(new MyListener());
            Log.i(TAG, "scale_reflect 创建新的");
        } else {
            anim = animations.remove(0);//获取缓存的动画
            Log.i(TAG, "scale_reflect 使用缓存");
        }
        //绑定动画
        anim.setAnimationListener(anim.myListener.bind(v, anim));
        //动画结束后,保持当前状态
        anim.setFillAfter(true);
        anim.setInterpolator(interpolator);
        anim.setDuration(animDuration);
        v.startAnimation(anim);//开始动画
    }

    /**
     * Shrinks back to 1 about the same raised pivot as scaleViewReflect, so the view moves back up
     * as it shrinks.
     */
    public static void shrinkViewReflect(View v, int animDuration) {
        checkAnimation(v);

        MyScaleAnimation anim;
        ArrayList<MyScaleAnimation> animations = allAnimations.get(FocusUtilNew.SHRINK_REFLECT);
        //如果缓存为空,则重新创建一个动画对象
        if (animations.size() == 0) {
            anim = new MyScaleAnimation(1.01F, 1, 1.01F, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, -0.5f);//创建动画对象
            anim.setType(SHRINK_REFLECT);
            anim.setMyListener(new MyListener());
            Log.i(TAG, "shrink_reflect 创建新的");
        } else {
            anim = animations.remove(0);//获取缓存的动画
            Log.i(TAG, "shrink_reflect 使用缓存");
        }
        //绑定动画
        anim.setAnimationListener(anim.myListener.bind(v, anim));
        //动画结束后,不保持当前状态
        anim.setFillAfter(false);
        anim.setInterpolator(interpolator);
        anim.setDuration(animDuration);
        v.startAnimation(anim);//开始动画
    }


    /**
     * Drops every pool; onAnimationEnd checks for the null map, so animations that end afterwards
     * are not pooled. The entry points and checkAnimation read allAnimations directly, so they are
     * for use before this call.
     */
    public static final void destroy() {
        TAG = null;
        allAnimations.clear();
        allAnimations = null;

    }

    //缓存动画监听器,同时记录动画的类型
    static class MyListener implements Animation.AnimationListener {
        /**
         * bind sets these on every start, so they refer to the latest view and to the animation
         * that owns this listener.
         */
        private View myView;
        private MyScaleAnimation mAnimation;

        //绑定动画
        public MyListener bind(View v, MyScaleAnimation mAnimation) {
            this.myView = v;
            this.mAnimation = mAnimation;
            return this;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Only animations without fill-after (the shrinks) are returned here; scale-ups stay
            // on the view until checkAnimation pools them. The type set at creation picks the
            // pool.
            if (allAnimations != null && !mAnimation.getFillAfter())
                allAnimations.get(mAnimation.type).add(mAnimation);//回收到绑定的类型的缓存中
            Log.i(TAG, "回收");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // 继承缩放动画，添加一个type域和监听器对象
    static class MyScaleAnimation extends ScaleAnimation {
        /**
         * Set once at creation and used as the pool key whenever the animation is returned.
         */
        private String type;
        private MyListener myListener;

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

        public MyScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
            super(fromX, toX, fromY, toY, pivotX, pivotY);
        }

        /**
         * Only this constructor is used here, with RELATIVE_TO_SELF pivots, so the pivot values
         * are fractions of the view's size.
         */
        public MyScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }
    }
}
