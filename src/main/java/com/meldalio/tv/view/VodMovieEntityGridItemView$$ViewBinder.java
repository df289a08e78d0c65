/*
 * Wires VodMovieEntityGridItemView's nine view fields to their ids in the inflated grid item, all
 * as required views. unbind nulls each of them.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodMovieEntityGridItemView$$ViewBinder<T extends com.meldalio.tv.view.VodMovieEntityGridItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description if its id is absent. castView
    // converts the found view to the field's declared type, such as ViewGroup for the bottom bar.
    view = finder.findRequiredView(source, R.id.grid_entity_bottom, "field 'vBottom'");
    target.vBottom = finder.castView(view, R.id.grid_entity_bottom, "field 'vBottom'");
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
    view = finder.findRequiredView(source, R.id.select, "field 'vSelect'");
    // The selection overlay field is a plain View, so the found view is stored without a cast. The
    // point divider below is handled the same way.
    target.vSelect = view;
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    // The year field is bound to R.id.date, not to an id named after the year.
    view = finder.findRequiredView(source, R.id.date, "field 'vYear'");
    target.vYear = finder.castView(view, R.id.date, "field 'vYear'");
    view = finder.findRequiredView(source, R.id.category, "field 'vCategory'");
    target.vCategory = finder.castView(view, R.id.category, "field 'vCategory'");
    view = finder.findRequiredView(source, R.id.point_divider, "field 'vPointDivider'");
    target.vPointDivider = view;
    view = finder.findRequiredView(source, R.id.movieBadge, "field 'vMovieBadge'");
    target.vMovieBadge = finder.castView(view, R.id.movieBadge, "field 'vMovieBadge'");
    view = finder.findRequiredView(source, R.id.txtRemains, "field 'vRemains'");
    target.vRemains = finder.castView(view, R.id.txtRemains, "field 'vRemains'");
  }

  @Override public void unbind(T target) {
    target.vBottom = null;
    target.vImage = null;
    target.vSelect = null;
    target.vTitle = null;
    target.vYear = null;
    target.vCategory = null;
    target.vPointDivider = null;
    target.vMovieBadge = null;
    target.vRemains = null;
  }
}
