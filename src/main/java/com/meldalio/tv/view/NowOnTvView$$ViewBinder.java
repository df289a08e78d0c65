/*
 * Looks up the recycler list and the header view by id in the given source and stores them in the
 * target's fields. The quoted field name is used when a lookup fails, and unbind clears both
 * fields.
 */
package com.meldalio.tv.view;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class NowOnTvView$$ViewBinder<T extends NowOnTvView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.vod_header, "field 'vHeader'");
    target.vHeader = finder.castView(view, R.id.vod_header, "field 'vHeader'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.vHeader = null;
  }
}
