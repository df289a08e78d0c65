/*
 * Shows one VOD genre's title as a category list row. ButterKnife binds the text field once
 * inflation finishes, and setData then fills it from the genre.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.VodGenre;

import eu.inloop.android.util.view.ViewAdapter;

public class VodCategoryItemView extends LinearLayout implements ViewAdapter.ISettableView<VodGenre> {

    @Bind(R.id.category_name)
    TextView vCategoryName;

    public VodCategoryItemView(Context context) {
        super(context);
    }

    public VodCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop, hence the target API
     * marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VodCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public void setData(VodGenre categoryItem) {
        // A null genre blanks the text rather than leaving whatever title was set before.
        if (categoryItem != null) {
            vCategoryName.setText(categoryItem.getTitle());
        } else {
            vCategoryName.setText("");
        }
    }
}
