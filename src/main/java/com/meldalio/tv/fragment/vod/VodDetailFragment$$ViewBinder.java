/*
 * Binds the seven views of the VOD detail layout (title, description, year, length, rent button,
 * remaining hours and expand arrow) into the matching VodDetailFragment fields. Each view must
 * exist. On unbind all seven fields are set back to null, so the fragment keeps no views after
 * teardown.
 */
package com.meldalio.tv.fragment.vod;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodDetailFragment$$ViewBinder<T extends VodDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing and names the field in its message. castView
    // then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.name, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.name, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'vDescription'");
    target.vDescription = finder.castView(view, R.id.description, "field 'vDescription'");
    view = finder.findRequiredView(source, R.id.year, "field 'vYear'");
    target.vYear = finder.castView(view, R.id.year, "field 'vYear'");
    view = finder.findRequiredView(source, R.id.length, "field 'vLength'");
    target.vLength = finder.castView(view, R.id.length, "field 'vLength'");
    view = finder.findRequiredView(source, R.id.rent, "field 'vRent'");
    target.vRent = finder.castView(view, R.id.rent, "field 'vRent'");
    view = finder.findRequiredView(source, R.id.remaining_hours, "field 'vRemainingHours'");
    target.vRemainingHours = finder.castView(view, R.id.remaining_hours, "field 'vRemainingHours'");
    view = finder.findRequiredView(source, R.id.expand_arrow, "field 'vExpandArrow'");
    target.vExpandArrow = finder.castView(view, R.id.expand_arrow, "field 'vExpandArrow'");
  }

  @Override
  public void unbind(T target) {
    // Clearing mirrors bind field by field, so any field added to bind also has to be cleared
    // here.
    target.vTitle = null;
    target.vDescription = null;
    target.vYear = null;
    target.vLength = null;
    target.vRent = null;
    target.vRemainingHours = null;
    target.vExpandArrow = null;
  }
}
