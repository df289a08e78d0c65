/*
 * Binds the general-recommendations dialog's message text view into its field and fails with an
 * error naming the field if the view is missing. unbind sets that field back to null.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ConsentDialogGeneralRecommendations$$ViewBinder<T extends ConsentDialogGeneralRecommendations> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reco_dialog_general_recommendations_message, "field 'vConsentGeneralRecommendationsMessage'");
    target.vConsentGeneralRecommendationsMessage = finder.castView(view, R.id.reco_dialog_general_recommendations_message, "field 'vConsentGeneralRecommendationsMessage'");    
  }

  @Override public void unbind(T target) {
    target.vConsentGeneralRecommendationsMessage = null;
  }
}
