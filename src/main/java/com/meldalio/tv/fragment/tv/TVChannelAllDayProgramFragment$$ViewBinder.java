/*
 * Binds and releases the fragment's four views for ButterKnife. bind looks up each required view
 * by id in the source, casts it to the field's type and stores it on the target. unbind nulls the
 * same fields, so the fragment keeps no views after its layout is gone.
 */
package com.meldalio.tv.fragment.tv;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TVChannelAllDayProgramFragment$$ViewBinder<T extends TVChannelAllDayProgramFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // content stays a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.searchFrameLayout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.searchFrameLayout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.swipey_tabs, "field 'vSwipeyTabs'");
    target.vSwipeyTabs = finder.castView(view, R.id.swipey_tabs, "field 'vSwipeyTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
    target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
  }

  @Override
  public void unbind(T target) {
    target.content = null;
    target.frameLayout = null;
    target.vSwipeyTabs = null;
    target.vPager = null;
  }
}
