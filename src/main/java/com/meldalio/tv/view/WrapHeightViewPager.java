package com.meldalio.tv.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import eu.inloop.android.util.LogManager2;

import java.lang.reflect.Field;

/**
 * ViewPager that takes the height of its tallest page when its own height is not fixed, and can
 * move to the next page by itself every interval.
 */
public class WrapHeightViewPager extends ViewPager {

    private long mInterval = 1500;
    private boolean mCycle = false;
    private boolean mStopScrollWhenTouch = true;
    private double mScrollDurationFactor = 1.0;
    private boolean mAutoScroll = false;
    private boolean mStoppedByTouch = false;
    private DurationScroller mScroller;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            postDelayed(this, mInterval);
        }
    };

    public WrapHeightViewPager(Context context) {
        super(context);
        installScroller();
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With cycle on, the page after the last one is the first one; with it off, auto scroll stays on
     * the last page.
     */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    /**
     * When on, a touch pauses auto scroll until the finger is lifted; the next page then comes one
     * interval later.
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Multiplies the duration of the page change animation done by auto scroll; swipes keep the
     * normal speed.
     */
    public void setScrollDurationFactor(double scrollDurationFactor) {
        mScrollDurationFactor = scrollDurationFactor;
    }

    /**
     * Milliseconds between two automatic page changes.
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * The first page change comes after delayTimeInMills, the next ones every interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (!mCycle) {
                return;
            }
            next = 0;
        }
        if (mScroller != null) {
            mScroller.mFactor = mScrollDurationFactor;
        }
        setCurrentItem(next, true);
        if (mScroller != null) {
            mScroller.mFactor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch && mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mStoppedByTouch = true;
                removeCallbacks(mScrollRunnable);
            } else if (mStoppedByTouch && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                mStoppedByTouch = false;
                postDelayed(mScrollRunnable, mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A runnable posted before attaching is also dropped here, so only one is ever pending.
        if (mAutoScroll) {
            removeCallbacks(mScrollRunnable);
            postDelayed(mScrollRunnable, mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager keeps its scroller private, so the duration can only be changed by swapping it in
     * through reflection. The pager's own interpolator is kept.
     */
    private void installScroller() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogManager2.w("Scroll duration factor not available", e);
        }
    }

    private static class DurationScroller extends Scroller {

        double mFactor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
