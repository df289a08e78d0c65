/*
 * Finds the fragment's views by id in the given source and assigns them to its fields in bind,
 * then clears the same fields in unbind so the fragment keeps no view references. Bind must run
 * before the fragment touches these fields, and unbind should follow once its view is gone.
 */
package com.meldalio.tv.fragment.vod;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SlidingTabStrip;

/**
 * The generic bound lets one binder serve VodMoviesRootFragment and any subclass, since it only
 * writes fields they inherit.
 */
public class VodMoviesRootFragment$$ViewBinder<T extends VodMoviesRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups fail with the given field description when an id is absent, so the layout
    // must contain every id here except detail.
    view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
    target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
    view = finder.findRequiredView(source, R.id.tabRecommended, "field 'vTabRecommended'");
    target.vTabRecommended = finder.castView(view, R.id.tabRecommended, "field 'vTabRecommended'");
    view = finder.findRequiredView(source, R.id.tabAllSpinner, "field 'vTabAllSpinner'");
    target.vTabAllSpinner = finder.castView(view, R.id.tabAllSpinner, "field 'vTabAllSpinner'");
    view = finder.findRequiredView(source, R.id.tabAll, "field 'vTabAll'");
    target.vTabAll = view;
    view = finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    target.vSlidingTabStrip = finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    // detail is looked up as optional; the fragment checks vDetail for null before each use, so
    // layouts without that id still bind.
    view = finder.findOptionalView(source, R.id.detail, null);
    target.vDetail = finder.castView(view, R.id.detail, "field 'vDetail'");
  }

  /**
   * Nulls exactly the fields set in bind.
   */
  @Override public void unbind(T target) {
    target.vPager = null;
    target.vTabRecommended = null;
    target.vTabAllSpinner = null;
    target.vTabAll = null;
    target.vSlidingTabStrip = null;
    target.vDetail = null;
  }
}
