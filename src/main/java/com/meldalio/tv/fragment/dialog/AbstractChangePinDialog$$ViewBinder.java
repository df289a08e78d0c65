/*
 * Connects the change-PIN dialog to its inflated layout. bind looks up each of the eight required
 * views by resource id in the source, casts it to the field's declared type and stores it on the
 * target. unbind sets the same eight fields back to null. ButterKnife.bind in the dialog's build
 * method reaches bind, so the fields can only be used after that call.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class AbstractChangePinDialog$$ViewBinder<T extends AbstractChangePinDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that ButterKnife puts into the exception it raises when
   * a required view is missing. A layout lacking any of these ids therefore fails at bind time
   * rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passwordOld, "field 'vPasswordOld'");
    target.vPasswordOld = finder.castView(view, R.id.passwordOld, "field 'vPasswordOld'");
    view = finder.findRequiredView(source, R.id.passwordOldImage, "field 'vPasswordOldImage'");
    target.vPasswordOldImage = finder.castView(view, R.id.passwordOldImage, "field 'vPasswordOldImage'");
    view = finder.findRequiredView(source, R.id.password1, "field 'vPassword1'");
    target.vPassword1 = finder.castView(view, R.id.password1, "field 'vPassword1'");
    view = finder.findRequiredView(source, R.id.password2, "field 'vPassword2'");
    target.vPassword2 = finder.castView(view, R.id.password2, "field 'vPassword2'");
    view = finder.findRequiredView(source, R.id.passwordErrorMessage, "field 'vErrorMessage'");
    target.vErrorMessage = finder.castView(view, R.id.passwordErrorMessage, "field 'vErrorMessage'");
    view = finder.findRequiredView(source, R.id.passwordImage1, "field 'vPasswordImage1'");
    target.vPasswordImage1 = finder.castView(view, R.id.passwordImage1, "field 'vPasswordImage1'");
    view = finder.findRequiredView(source, R.id.passwordImage2, "field 'vPasswordImage2'");
    target.vPasswordImage2 = finder.castView(view, R.id.passwordImage2, "field 'vPasswordImage2'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressLayout'");
    target.vProgressLayout = finder.castView(view, R.id.progress_layout, "field 'vProgressLayout'");
  }

  /**
   * Clearing every bound field drops the dialog's references to the old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.vPasswordOld = null;
    target.vPasswordOldImage = null;
    target.vPassword1 = null;
    target.vPassword2 = null;
    target.vErrorMessage = null;
    target.vPasswordImage1 = null;
    target.vPasswordImage2 = null;
    target.vProgressLayout = null;
  }
}
