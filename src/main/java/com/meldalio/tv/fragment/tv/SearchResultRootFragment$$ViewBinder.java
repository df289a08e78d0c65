/*
 * Looks up the tab strip and the pager in the given source by their view ids, casts them and
 * assigns them to the fragment's fields, then clears both fields on unbind so the fragment holds
 * no views after its layout is gone.
 */
package com.meldalio.tv.fragment.tv;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class SearchResultRootFragment$$ViewBinder<T extends SearchResultRootFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Both lookups are required ones, so a layout without either id makes binding fail instead
        // of leaving a field null.
        view = finder.findRequiredView(source, R.id.swipey_tabs, "field 'vSwipeyTabs'");
        target.vSwipeyTabs = finder.castView(view, R.id.swipey_tabs, "field 'vSwipeyTabs'");
        view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
        target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
    }

    @Override
    public void unbind(T target) {
        target.vSwipeyTabs = null;
        target.vPager = null;
    }
}
