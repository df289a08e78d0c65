/*
 * ButterKnife view binder: bind finds the required R.id.viewPager view in the source, casts it and
 * assigns it to target.vViewPager, and unbind sets that field back to null.
 */
package com.meldalio.tv.fragment.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class BasePagedDetailFragment$$ViewBinder<T extends com.meldalio.tv.fragment.parent.BasePagedDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'vViewPager'");
    target.vViewPager = finder.castView(view, R.id.viewPager, "field 'vViewPager'");
  }

  @Override public void unbind(T target) {
    target.vViewPager = null;
  }
}
