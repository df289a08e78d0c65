/*
 * Copies the five views with the pager, tab and tab-strip ids from the inflated layout into the
 * fragment's fields, and clears those fields again on unbind. A missing id or wrong view type is
 * reported by the finder under the quoted field name.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SlidingTabStrip;

public class TvRecoRootFragment$$ViewBinder<T extends TvRecoRootFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is paired with a cast to the field's declared type, so the pager must be a
    // SwipeBlockingViewPager and the tabs TextViews, or binding fails.
    View view;
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'vPager'");
    target.vPager = (TvRecoRootFragment.SwipeBlockingViewPager)finder.castView(view, R.id.pager, "field 'vPager'");
    view = (View) finder.findRequiredView(source, R.id.tabNow, "field 'vTabNow'");
    target.vTabNow = (TextView)finder.castView(view, R.id.tabNow, "field 'vTabNow'");
    view = (View) finder.findRequiredView(source, R.id.tabSoon, "field 'vTabSoon'");
    target.vTabSoon = (TextView)finder.castView(view, R.id.tabSoon, "field 'vTabSoon'");
    view = (View) finder.findRequiredView(source, R.id.tabArchive, "field 'vTabArchive'");
    target.vTabArchive = (TextView)finder.castView(view, R.id.tabArchive, "field 'vTabArchive'");
    view = (View) finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    target.vSlidingTabStrip = (SlidingTabStrip)finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old view tree, so it is not kept
    // alive after the views are released.
    target.vPager = null;
    target.vTabNow = null;
    target.vTabSoon = null;
    target.vTabArchive = null;
    target.vSlidingTabStrip = null;
  }
}
