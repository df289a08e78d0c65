/*
 * Connects the parental rating dialog's two fields to its layout. bind requires the views with ids
 * progress_layout and list and casts them to ProgressStatusView and ListView. unbind clears both
 * fields, so the dialog holds no views after unbinding.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class ParentalRatingPickerDialog$$ViewBinder<T extends ParentalRatingPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
    target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
    view = finder.findRequiredView(source, R.id.list, "field 'vList'");
    target.vList = finder.castView(view, R.id.list, "field 'vList'");
  }

  @Override
  public void unbind(T target) {
    target.vProgressView = null;
    target.vList = null;
  }
}
