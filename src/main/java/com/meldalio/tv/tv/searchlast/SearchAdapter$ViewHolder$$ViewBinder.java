/*
 * Looks up the required title view in the given source and assigns it to the holder's title field;
 * unbind clears that field again.
 */
package com.meldalio.tv.tv.searchlast;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference keeps the holder from holding on to the row's view after unbinding.
    target.title = null;
  }
}
