/*
 * Generated ButterKnife binder for ResetLoginPasswordDialog. bind finds the email field, the
 * progress view and the email's TextInputLayout by id and casts each into its field, and unbind
 * sets them back to null.
 */
package com.meldalio.tv.fragment.dialog;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class ResetLoginPasswordDialog$$ViewBinder<T extends ResetLoginPasswordDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'vEmail'");
    target.vEmail = finder.castView(view, R.id.email, "field 'vEmail'");
    // The quoted field name appears in the exception ButterKnife throws when the view is missing
    // or has the wrong type.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.emailLayout, "field 'emailLayout'");
    target.emailLayout = finder.castView(view, R.id.emailLayout, "field 'emailLayout'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the dialog's references to the old layout's views.
    target.vEmail = null;
    target.mProgressLayout = null;
    target.emailLayout = null;
  }
}
