/*
 * Shows a section header: a title and a show-more button. onFinishInflate binds both children.
 * setData sets the title text and the button's click listener. setIncludePadding adds a grid_4
 * side margin, on the left of the title and on the right of the button.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodSectionHeaderView extends FrameLayout {

    @Bind(R.id.btnShowMore) Button vBtnMore;
    @Bind(R.id.txtSectionTitle) TextView vTitle;

    public VodSectionHeaderView(Context context) {
        super(context);
    }

    public VodSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VodSectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until this runs, so setData and setIncludePadding only work after
        // inflation.
        ButterKnife.bind(this);
    }

    public void setData(String title, View.OnClickListener clickListener) {
        vTitle.setText(title);
        // Passing null removes any listener that was set before.
        vBtnMore.setOnClickListener(clickListener);
    }

    /**
     * Sets side margins on the title and the show-more button
      */
    public void setIncludePadding() {
        // The casts require both children to sit directly in a RelativeLayout. Each call replaces
        // all four margins and zeroes the other three, so calling it again gives the same result.
        // getDimension returns pixels as a float, and the cast drops any fraction.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vTitle.getLayoutParams();
        params.setMargins((int) getResources().getDimension(R.dimen.grid_4), 0, 0, 0);
        vTitle.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)vBtnMore.getLayoutParams();
        params1.setMargins(0, 0, (int) getResources().getDimension(R.dimen.grid_4), 0);
        vBtnMore.setLayoutParams(params1);
    }

}
