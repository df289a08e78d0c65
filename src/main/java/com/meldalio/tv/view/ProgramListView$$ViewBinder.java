/*
 * Connects a ProgramListView to its inflated layout: bind looks up the views with ids list and
 * progress, fails if either is missing, and casts them into vList and vProgress; unbind sets both
 * fields back to null.
 */
package com.meldalio.tv.view;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ProgramListView$$ViewBinder<T extends ProgramListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = finder.castView(view, R.id.list, "field 'vList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'vProgress'");
    target.vProgress = finder.castView(view, R.id.progress, "field 'vProgress'");
  }

  @Override public void unbind(T target) {
    target.vList = null;
    target.vProgress = null;
  }
}
