/*
 * Fills the five fields of the password dialog from an inflated layout and clears them again. bind
 * finds each required view by its resource id and casts it to the field's type, with the quoted
 * description naming the field if the lookup fails. unbind nulls the same five fields, so the
 * target no longer holds views once they are released.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class ChangePasswordDialog$$ViewBinder<T extends ChangePasswordDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup and cast use the same id each time.
    view = finder.findRequiredView(source, R.id.passwordOld, "field 'vPasswordOld'");
    target.vPasswordOld = finder.castView(view, R.id.passwordOld, "field 'vPasswordOld'");
    view = finder.findRequiredView(source, R.id.password1, "field 'vPassword1'");
    target.vPassword1 = finder.castView(view, R.id.password1, "field 'vPassword1'");
    view = finder.findRequiredView(source, R.id.password2, "field 'vPassword2'");
    target.vPassword2 = finder.castView(view, R.id.password2, "field 'vPassword2'");
    view = finder.findRequiredView(source, R.id.passwordErrorMessage, "field 'vErrorMessage'");
    target.vErrorMessage = finder.castView(view, R.id.passwordErrorMessage, "field 'vErrorMessage'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressLayout'");
    target.vProgressLayout = finder.castView(view, R.id.progress_layout, "field 'vProgressLayout'");
  }

  @Override
  public void unbind(T target) {
    target.vPasswordOld = null;
    target.vPassword1 = null;
    target.vPassword2 = null;
    target.vErrorMessage = null;
    target.vProgressLayout = null;
  }
}
