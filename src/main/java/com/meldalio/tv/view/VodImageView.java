/*
 * An image view whose height follows its width by a ratio, read from the float dimension
 * grid_image_height when inflation finishes. Measurement then forces that height exactly.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ImageView;

public class VodImageView extends eu.inmite.android.fw.view.ImageView {

    private float mImageHeightRatio;

    public VodImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VodImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodImageView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.grid_image_height, typedValue, true);
        mImageHeightRatio = typedValue.getFloat();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a ratio of 1.5 and a width spec size of 200 px gives round(300.0) = 300 px
        // of height. The ratio stays 0 until onFinishInflate has run, which gives a height of 0.
        int height = Math.round(mImageHeightRatio * width);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
