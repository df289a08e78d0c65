/*
 * Draws a line under the tab title of the ViewPager's current page and slides it toward the next
 * title while the pager scrolls. Its children alternate between titles and dividers, so page n is
 * child 2n. setViewPager puts this strip's own listener on the pager. That listener records the
 * scroll position for onDraw, marks the selected title and passes each event on to the caller's
 * listener. setEnabledStrip hides the line and the selected state together.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.meldalio.magiogo.R;

public class SlidingTabStrip extends LinearLayout {

    /**
     * thickness of the indicator
     */
    private float mLineHeight = 5;

    /**
     * indicator height
     */
    private float mIndicatorHeight = 7;

    private Paint mPaint;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOriginalListener;
    private int mPosition;
    private float mPositionOffset;
    /**
     * Child index of the selected title: twice the page position, because of the dividers.
     */
    private int mSelectedIndex;

    private RectF bottomLineRect;
    private boolean mStripEnabled = true;

    /**
     * Each callback is passed on to mOriginalListener when one is set.
     */
    private final ViewPager.OnPageChangeListener mPageListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mPositionOffset = positionOffset;

            // invalidate makes onDraw move the line to the new offset.
            invalidate();
            if (mOriginalListener != null) {
                mOriginalListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // skip divider
            int childCount = getChildCount();
            mSelectedIndex = position * 2;
            for (int i = 0; i < childCount; i++) {
                // Only the selected title is marked, and none while the strip is disabled.
                getChildAt(i).setSelected((i == mSelectedIndex) && mStripEnabled);
            }
            if (mOriginalListener != null) {
                mOriginalListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOriginalListener != null) {
                mOriginalListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get the screen's density scale
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip, defStyle, 0);
        // The heights are read as plain integers in dp and converted to pixels; the defaults are 5
        // and 7 dp.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attributes.getInteger(R.styleable.SlidingTabStrip_stripLineHeight, (int) mLineHeight), dm);
        mIndicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attributes.getInteger(R.styleable.SlidingTabStrip_stripSelectedHeight, (int) mIndicatorHeight), dm);

        mPaint = new Paint();
        // The line colour comes from stripLineColor, with the tab_slider colour as default.
        mPaint.setColor(attributes.getColor(R.styleable.SlidingTabStrip_stripLineColor, getResources().getColor(R.color.tab_slider)));
        attributes.recycle();
        mPaint.setAntiAlias(true);

        bottomLineRect = new RectF();

        // LinearLayout skips onDraw by default; this turns drawing back on so that the line
        // appears.
        setWillNotDraw(false);
    }

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces the pager's page listener with this strip's own, which forwards to listener;
     * marking child mSelectedIndex needs the strip to have its children already.
     */
    public void setViewPager(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        mViewPager = pager;
        mOriginalListener = listener;

        mViewPager.setOnPageChangeListener(mPageListner);
        getChildAt(mSelectedIndex).setSelected(true);
    }

    /**
     * Disabling clears the selected state and, after the redraw, removes the line.
     */
    public void setEnabledStrip(boolean isEnabled) {
        mStripEnabled = isEnabled;
        getChildAt(mSelectedIndex).setSelected(isEnabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // skip divider
        View selected = getChildAt(mPosition * 2);
        View nextTitle = getChildAt((mPosition + 1) * 2);


        if (nextTitle == null) {
            // for last item using the title to show
            nextTitle = selected;
        }

        // The left and right edges move between the two titles by the scroll offset: with edges
        // 0–100 and 120–260 at offset 0.5, the line spans 60 to 180.
        float left = lerp(selected.getLeft(), nextTitle.getLeft(), mPositionOffset);
        float right = lerp(selected.getRight(), nextTitle.getRight(), mPositionOffset);

        float top = selected.getBottom();

        // The line sits on the bottom edge of the selected title and is mLineHeight pixels tall.
        bottomLineRect.set(left, top - mLineHeight, right, top);

        if (mStripEnabled) {
            // Draw the selection
            canvas.drawRect(bottomLineRect, mPaint);
        }
    }

    /**
     * t = 0 gives a and t = 1 gives b.
     */
    private static final float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
