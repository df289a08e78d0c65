/*
 * Butter Knife binder that finds the view with R.id.list in the given source and casts it into the
 * fragment's vList field. It sets that field back to null on unbind.
 */
package com.meldalio.tv.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class ChannelQuickListFragment$$ViewBinder<T extends com.meldalio.tv.fragment.ChannelQuickListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = finder.castView(view, R.id.list, "field 'vList'");
  }

  @Override public void unbind(T target) {
    target.vList = null;
  }
}
