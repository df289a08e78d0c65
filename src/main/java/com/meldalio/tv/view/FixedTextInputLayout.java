package com.meldalio.tv.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * Text input layout used by the login and order-code fields; errors are set on it by the screens.
 */
public class FixedTextInputLayout extends TextInputLayout {

    public FixedTextInputLayout(Context context) {
        super(context);
    }

    public FixedTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
