/*
 * Binds the view with id discover_container to the fragment's mContainer field, failing if it is
 * missing, and clears the field on unbind.
 */
package com.meldalio.tv.fragment.vod;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.discover_container, "field 'mContainer'");
    target.mContainer = (ViewGroup)finder.castView(view, R.id.discover_container, "field 'mContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mContainer = null;
  }
}
