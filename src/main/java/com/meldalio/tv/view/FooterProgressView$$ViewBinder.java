/*
 * Looks up the footer's inner container, progress indicator and error text by id and assigns them
 * to the target, then nulls all three on unbind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class FooterProgressView$$ViewBinder<T extends com.meldalio.tv.view.FooterProgressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.footer_inner_layout, "field 'vFooterContainer'");
    target.vFooterContainer = finder.castView(view, R.id.footer_inner_layout, "field 'vFooterContainer'");
    view = finder.findRequiredView(source, R.id.progress, "field 'vProgress'");
    // The progress field is a plain View, so it is assigned without a cast. The other two fields
    // go through castView, which checks their types against the field types.
    target.vProgress = view;
    view = finder.findRequiredView(source, R.id.progress_error, "field 'vError'");
    target.vError = finder.castView(view, R.id.progress_error, "field 'vError'");
  }

  @Override public void unbind(T target) {
    target.vFooterContainer = null;
    target.vProgress = null;
    target.vError = null;
  }
}
