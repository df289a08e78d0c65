/*
 * Connects SearchedProgramListView's list and progress fields to their views. bind looks up each
 * view by its layout id, requires it to be present and casts it to the field's type. unbind sets
 * both fields back to null so the views are no longer held.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class SearchedProgramListView$$ViewBinder<T extends com.meldalio.tv.view.SearchedProgramListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = (ListView) finder.castView(view, R.id.list, "field 'vList'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'vProgress'");
    target.vProgress = (ProgressStatusView) finder.castView(view, R.id.progress, "field 'vProgress'");
  }

  @Override public void unbind(T target) {
    target.vList = null;
    target.vProgress = null;
  }
}
