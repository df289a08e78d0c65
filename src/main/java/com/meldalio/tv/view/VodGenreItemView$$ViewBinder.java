/*
 * Binds VodGenreItemView's title text and image views to R.id.title and R.id.image, both as
 * required views. A layout lacking either id fails at bind time with the quoted field name, and
 * unbind drops both references.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodGenreItemView$$ViewBinder<T extends com.meldalio.tv.view.VodGenreItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
  }

  @Override public void unbind(T target) {
    target.vTitle = null;
    target.vImage = null;
  }
}
