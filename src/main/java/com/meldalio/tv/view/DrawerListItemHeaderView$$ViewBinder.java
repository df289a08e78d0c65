/*
 * Binds the title TextView of a drawer header row into vTitle and fails if the id is missing or of
 * another type. Unbind nulls the field.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class DrawerListItemHeaderView$$ViewBinder<T extends com.meldalio.tv.view.DrawerListItemHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
  }

  @Override public void unbind(T target) {
    target.vTitle = null;
  }
}
