/*
 * Scrolls a single line of text sideways when it is wider than the space inside the padding. A
 * subclass builds two identical TextView copies. setText and onSizeChanged attach the second copy
 * only for text that is too wide, and onLayout places it one gap to the right of the first. run,
 * posted on the view's own message queue, shifts the scroll position step by step until the second
 * copy sits where the first began, then snaps back so the motion looks endless. Selecting the view
 * starts the scrolling and deselecting it stops it.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.utils.ResolutionUtil;

/**
 * 文本滚动效果
 */
public abstract class MarqueeTextView extends RelativeLayout implements Runnable {
    public static final String TAG = MarqueeTextView.class.getSimpleName();
    private boolean scrolling;
    /**
     * Pixels moved per step; rate is the delay between steps in milliseconds, and waitTime is the
     * pause before the first step and after each pass.
     */
    private int offset = 2;
    private int rate = 30;
    private int waitTime = 2000;
    private int scrollX = 0;
    private int textWidth;
    private int textHeight;
    private int mWidth;

    /**
     * Number of passes to run before stopping; -1 never matches looped, which only counts up from
     * 0, so scrolling goes on until stopped.
     */
    private int loop = -1;
    private int looped = 0;
    private TextView textView1;
    private TextView textView2;
    /**
     * Gap in pixels between the end of the first copy and the start of the second.
     */
    private int marginLeft = ResolutionUtil.dip2px(getContext(), 50);

    /**
     * Called twice from the constructor, so each call must return a new TextView; only the first
     * copy is attached at first.
     */
    public abstract TextView getView(Context context);

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView1 = getView(context);
        textView2 = getView(context);
        addView(textView1);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        textHeight = textView1.getMeasuredHeight();
        if (getChildCount() == 2) {
            // Both copies are laid out at their measured text width, not the view's width, so the
            // second follows the first on the same line.
            textView1.layout(getPaddingLeft(), 0, textWidth, textHeight);
            textView2.layout(textWidth + marginLeft, 0, textWidth * 2 + marginLeft,
                    textHeight);
            textView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w - getPaddingLeft() - getPaddingRight();
        textWidth = measureTextWidth();
        Log.i(TAG, "文本宽度："+textWidth+", 布局宽度："+getMeasuredWidth());
        // Removing before adding keeps the second copy from being attached twice when the size
        // changes more than once.
        if (textWidth > mWidth) {
            removeView(textView2);
            addView(textView2);
        }
    }

    /** The width of the first copy's current text. */
    private int measureTextWidth() {
        String text = textView1.getText().toString();
        return (int) textView1.getPaint().measureText(text, 0, text.length());
    }

    public void setText(String text) {
        textView1.setText(text);
        textView2.setText(text);
        textWidth = measureTextWidth();
        removeView(textView2);
        // mWidth stays 0 until the first size change, so text set before then leaves the second
        // copy detached, and onSizeChanged attaches it later.
        if (mWidth > 0 && textWidth > mWidth) {
            addView(textView2);
        }
    }

    @Override
    public void run() {
        // Drops any pending post so that only one step is ever queued.
        removeCallbacks(this);
        if (textWidth > mWidth) {
            if (looped == loop) {
                return;
            }
            // After scrolling by the first copy's width plus the gap, less the left padding, the
            // second copy sits where the first started; with textWidth 300, a gap of 150 and no
            // padding, the reset comes at 450, which at offset 2 and rate 30 takes 225 steps,
            // about 6.75 s.
            if (scrollX >= textWidth + marginLeft - getPaddingLeft()) {
                scrollX = 0;
                // Each finished pass is counted, and the next pass waits waitTime on top of the
                // usual step delay.
                looped ++;
                postDelayed(this, rate + waitTime);
            } else {
                scrollX += offset;
                postDelayed(this, rate);
            }
            scrollTo(scrollX, 0);
        }
    }

    /**
     * Restarts from the beginning with a fresh loop count after waitTime.
     */
    public void startMarquee() {
        looped = 0;
        scrolling = true;
        removeCallbacks(this);
        scrollX = 0;
        postDelayed(this, waitTime);
    }

    public void stopMarquee() {
        scrolling = false;
        scrollX = 0;
        scrollTo(0, 0);
        removeCallbacks(this);
    }

    /**
     * The flag is not passed on to RelativeLayout; it only starts or stops the scrolling.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }
}
