/*
 * Binds the optional detail container to VodMoviesCatalogueFragment.vDetail, which stays null on
 * layouts without R.id.detail, and clears the field on unbind.
 */
package com.meldalio.tv.fragment.vod;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodMoviesCatalogueFragment$$ViewBinder<T extends com.meldalio.tv.fragment.vod.VodMoviesCatalogueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.detail, null);
    target.vDetail = finder.castView(view, R.id.detail, "field 'vDetail'");
  }

  @Override public void unbind(T target) {
    target.vDetail = null;
  }
}
