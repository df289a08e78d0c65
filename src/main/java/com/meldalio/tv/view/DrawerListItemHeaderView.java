/*
 * Header row of the left drawer list, showing an item's title and an optional background color.
 * The title view is bound after inflation, so setData may only be called on an instance inflated
 * from XML.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.adapter.LeftDrawerAdapter;

public class DrawerListItemHeaderView extends LinearLayout {

    @Bind(R.id.title)
    TextView vTitle;

    public DrawerListItemHeaderView(Context context) {
        super(context);
    }

    public DrawerListItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public DrawerListItemHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This view is both the target whose fields are set and the root searched for the ids.
        ButterKnife.bind(this, this);
    }

    public void setData(LeftDrawerAdapter.Item item) {
        // A null or empty title hides the text view so it takes no space, and a later non-empty
        // title makes it visible again.
        if (TextUtils.isEmpty(item.title)) {
            vTitle.setVisibility(GONE);
        } else {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(item.title);
        }

        // backgroundColor is a color resource id, and 0 means none, in which case the earlier
        // background stays.
        if (item.backgroundColor != 0) {
            setBackgroundColor(getContext().getResources().getColor(item.backgroundColor));
        }
    }

}
