package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Root of the tablet order and registration layouts, so their content scrolls when the keyboard is
 * shown.
 */
public class BetterScrollView extends ScrollView {

    public BetterScrollView(Context context) {
        super(context);
    }

    public BetterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
