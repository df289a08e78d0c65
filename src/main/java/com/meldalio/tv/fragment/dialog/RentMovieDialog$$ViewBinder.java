/*
 * Generated ButterKnife binder for RentMovieDialog. bind looks up four views in the inflated
 * layout by id and casts each into the matching field of the dialog, and unbind sets the same four
 * fields back to null.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class RentMovieDialog$$ViewBinder<T extends RentMovieDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds a required view by id and then casts it to the field's type. The quoted
    // field name is used in the exception ButterKnife raises when the id is absent or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressLayout'");
    target.vProgressLayout = finder.castView(view, R.id.progress_layout, "field 'vProgressLayout'");
    view = finder.findRequiredView(source, R.id.description, "field 'vDescription'");
    target.vDescription = finder.castView(view, R.id.description, "field 'vDescription'");
    view = finder.findRequiredView(source, R.id.purchase_pin_enter, "field 'vPin'");
    target.vPin = finder.castView(view, R.id.purchase_pin_enter, "field 'vPin'");
    view = finder.findRequiredView(source, R.id.purchase_pin_error, "field 'vError'");
    target.vError = finder.castView(view, R.id.purchase_pin_error, "field 'vError'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields stops the dialog from keeping references to views of a layout that is
    // gone.
    target.vProgressLayout = null;
    target.vDescription = null;
    target.vPin = null;
    target.vError = null;
  }
}
