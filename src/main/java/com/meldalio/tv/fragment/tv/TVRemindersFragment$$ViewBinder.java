/*
 * Binds the reminder screen's three views into the fragment's fields. The content and empty views
 * must be present in the layout, and unbind clears every reference.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TVRemindersFragment$$ViewBinder<T extends com.meldalio.tv.fragment.tv.TVRemindersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = view;
    // The detail view is looked up optionally, so vDetail stays null on layouts without a detail
    // pane.
    view = finder.findOptionalView(source, R.id.detail, null);
    target.vDetail = finder.castView(view, R.id.detail, "field 'vDetail'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.empty = null;
    target.vDetail = null;
  }
}
