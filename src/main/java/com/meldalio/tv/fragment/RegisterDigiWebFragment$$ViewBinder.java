/*
 * Connects the registration web fragment to its layout by looking up the web view and progress
 * view by id into the target's fields, and clears both fields again on unbind.
 */
package com.meldalio.tv.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class RegisterDigiWebFragment$$ViewBinder<T extends com.meldalio.tv.fragment.RegisterDigiWebFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.webview, "field 'vWebView'");
    target.vWebView = finder.castView(view, R.id.webview, "field 'vWebView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
    target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
  }

  @Override
  public void unbind(T target) {
    target.vWebView = null;
    target.vProgressView = null;
  }
}
