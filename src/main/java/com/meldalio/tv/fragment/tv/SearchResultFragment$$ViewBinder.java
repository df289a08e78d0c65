/*
 * Binds SearchResultFragment's vList field to the R.id.list view, which must exist, and sets the
 * field back to null on unbind.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class SearchResultFragment$$ViewBinder<T extends com.meldalio.tv.fragment.tv.SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = finder.castView(view, R.id.list, "field 'vList'");
  }

  @Override public void unbind(T target) {
    target.vList = null;
  }
}
