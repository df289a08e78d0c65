/*
 * Looks up each of the six views of the channels root layout by id and stores it in the matching
 * field of the fragment. A missing view makes the lookup fail at once, and the quoted field name
 * goes into that error message. `unbind` clears the same six fields.
 */
package com.meldalio.tv.fragment.tv;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SlidingTabStrip;

public class TvChannelsRootFragment$$ViewBinder<T extends TvChannelsRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
    target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
    view = finder.findRequiredView(source, R.id.tabLive, "field 'vTabLive'");
    target.vTabLive = finder.castView(view, R.id.tabLive, "field 'vTabLive'");
    view = finder.findRequiredView(source, R.id.tabFavourite, "field 'vTabFavourite'");
    target.vTabFavourite = finder.castView(view, R.id.tabFavourite, "field 'vTabFavourite'");
    view = finder.findRequiredView(source, R.id.tabAll, "field 'vTabAll'");
    target.vTabAll = finder.castView(view, R.id.tabAll, "field 'vTabAll'");
    view = finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    target.vSlidingTabStrip = finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    view = finder.findRequiredView(source, R.id.tabFavouriteSeparator, "field 'vTabFavouriteSeparator'");
    // The separator field is a plain View, so the found view is stored without a cast.
    target.vTabFavouriteSeparator = view;
  }

  @Override
  public void unbind(final T target) {
    // Each field set in `bind` is cleared here, so a fragment that outlives its layout no longer
    // holds the views.
    target.vPager = null;
    target.vTabLive = null;
    target.vTabFavourite = null;
    target.vTabAll = null;
    target.vSlidingTabStrip = null;
    target.vTabFavouriteSeparator = null;
  }
}
