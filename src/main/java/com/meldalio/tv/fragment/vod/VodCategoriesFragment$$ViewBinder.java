/*
 * Binds the view with id list into the fragment's vListView field, failing when the view is
 * missing, and sets that field back to null on unbind.
 */
package com.meldalio.tv.fragment.vod;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodCategoriesFragment$$ViewBinder<T extends VodCategoriesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vListView'");
    target.vListView = finder.castView(view, R.id.list, "field 'vListView'");
  }

  @Override
  public void unbind(T target) {
    target.vListView = null;
  }
}
