/*
 * Binds six view fields of the activity to views in its layout by id, and clears them again. bind
 * looks up each required view through the ButterKnife finder on the given source and casts it to
 * the field's type. A missing or mistyped view fails with the quoted field name. unbind sets all
 * six fields back to null, so the fields are usable only between the two calls.
 */
package com.meldalio.tv.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inmite.android.fw.view.ProgressStatusView;

public class FavouriteChannelsActivity$$ViewBinder<T extends FavouriteChannelsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field takes two steps: the view is looked up first and then cast. The description
        // string names the target field, so a failure reports which field could not be bound.
        view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
        target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
        view = finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
        target.vSlidingTabStrip = finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
        view = finder.findRequiredView(source, R.id.tabHowToDoIt, "field 'vTabHowToDoIt'");
        target.vTabHowToDoIt = finder.castView(view, R.id.tabHowToDoIt, "field 'vTabHowToDoIt'");
        view = finder.findRequiredView(source, R.id.tabChannelSelection, "field 'vTabChannelSelection'");
        target.vTabChannelSelection = finder.castView(view, R.id.tabChannelSelection, "field 'vTabChannelSelection'");
        view = finder.findRequiredView(source, R.id.tabSortChannels, "field 'vTabSortChannels'");
        target.vTabSortChannels = finder.castView(view, R.id.tabSortChannels, "field 'vTabSortChannels'");
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
        target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
    }

    @Override
    public void unbind(T target) {
        target.vPager = null;
        target.vSlidingTabStrip = null;
        target.vTabHowToDoIt = null;
        target.vTabChannelSelection = null;
        target.vTabSortChannels = null;
        target.vProgressView = null;
    }
}
