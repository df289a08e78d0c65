/*
 * Binds the shop fragment's sticky-header grid as a required view and its detail container as an
 * optional one, and nulls both in unbind.
 */
package com.meldalio.tv.fragment.vod;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class VodShopMoviesFragment$$ViewBinder<T extends com.meldalio.tv.fragment.vod.VodShopMoviesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.grid, "field 'vStickyGridHeadersGridView'");
    target.vStickyGridHeadersGridView = (StickyGridHeadersGridView) finder.castView(view, R.id.grid, "field 'vStickyGridHeadersGridView'");
    // Null where the layout has no detail container; the fragment reads that as "no inline
    // detail".
    view = (View) finder.findOptionalView(source, R.id.detail, null);
    target.vDetail = (ViewGroup) finder.castView(view, R.id.detail, "field 'vDetail'");
  }

  @Override
  public void unbind(T target) {
    target.vStickyGridHeadersGridView = null;
    target.vDetail = null;
  }
}
