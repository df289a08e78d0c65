/*
 * Assigns the web view and progress view of the order screen to OrderMagioFragment's fields,
 * failing if either id is missing or has the wrong type. Unbind sets both fields back to null so
 * the fragment holds no views afterwards.
 */
package com.meldalio.tv.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

public class OrderMagioFragment$$ViewBinder<T extends OrderMagioFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.webview, "field 'vWebView'");
        target.vWebView = (WebView) finder.castView(view, R.id.webview, "field 'vWebView'");
        view = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
        target.vProgressView = (ProgressStatusView) finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
    }

    @Override
    public void unbind(T target) {
        target.vWebView = null;
        target.vProgressView = null;
    }
}
