/*
 * Drawer list row that shows an item's title and, on its right, an optional view supplied by the
 * item. Each setData call replaces the right container's contents, so a row never keeps a view
 * from an earlier item.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.adapter.LeftDrawerAdapter;

public class DrawerListItemView extends RelativeLayout {

    @Bind(R.id.title)
    TextView vTitle;
    @Bind(R.id.rightContainer)
    LinearLayout vRightContainer;

    public DrawerListItemView(Context context) {
        super(context);
    }

    public DrawerListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public DrawerListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this, this);
    }

    public void setData(LeftDrawerAdapter.Item item) {
        vTitle.setText(item.title);
        // A View can have only one parent, and addView throws IllegalStateException if
        // item.rightView is still attached elsewhere. Clearing the container first means only this
        // item's view is shown.
        if (item.rightView != null) {
            vRightContainer.removeAllViews();
            vRightContainer.addView(item.rightView);
        } else {
            vRightContainer.removeAllViews();
        }
    }

}
