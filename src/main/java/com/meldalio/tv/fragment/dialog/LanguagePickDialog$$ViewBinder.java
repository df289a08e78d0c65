/*
 * Connects the language dialog's vList field to the layout view with id list: bind requires that
 * view and casts it to ListView, and unbind clears the field.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class LanguagePickDialog$$ViewBinder<T extends LanguagePickDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = finder.castView(view, R.id.list, "field 'vList'");
  }

  @Override
  public void unbind(T target) {
    target.vList = null;
  }
}
