/*
 * Looks up the grid and the detail drawer by id in the fragment's layout and assigns them to its
 * package-visible fields. findRequiredView fails loudly if either id is missing. unbind nulls both
 * fields so the fragment stops holding the views after teardown.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.DetailDrawer;

import eu.inmite.android.fw.view.scrollgrid.ScrollGrid;

public class EpgGridFragment$$ViewBinder<T extends EpgGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'vGrid'");
    target.vGrid = finder.castView(view, R.id.grid, "field 'vGrid'");
    view = finder.findRequiredView(source, R.id.detail_drawer_layout, "field 'vDetailDrawerLayout'");
    target.vDetailDrawerLayout = finder.castView(view, R.id.detail_drawer_layout, "field 'vDetailDrawerLayout'");
  }

  @Override public void unbind(T target) {
    target.vGrid = null;
    target.vDetailDrawerLayout = null;
  }
}
