/*
 * Binds the consent dialog's progress view and message text view from an inflated layout into its
 * fields, and sets both fields to null on unbind. findRequiredView fails with an error naming the
 * field if a view is absent, and castView checks its type. bind must run before the dialog uses
 * either field.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class ConsentDialog$$ViewBinder<T extends ConsentDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
    target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");    
    view = finder.findRequiredView(source, R.id.reco_dialog_consent_message, "field 'vConsentMessage'");
    target.vConsentMessage = finder.castView(view, R.id.reco_dialog_consent_message, "field 'vConsentMessage'");    
  }

  @Override public void unbind(T target) {
    target.vProgressView = null;
    target.vConsentMessage = null;
  }
}
