/*
 * Loads the order page URL from ConfigService into a web view and hands each link the page follows
 * to another app. Progress is shown from the start of loading and hidden when each page finishes;
 * the client is set before loadUrl so the first page's events reach it.
 */
package com.meldalio.tv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.view.ProgressStatusView;

public class OrderMagioFragment extends ProjectBaseFragment {

    @Bind(R.id.webview)
    WebView vWebView;

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_ordermagio);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        final ConfigService configService = SL.get(ConfigService.class);

        // The layout's own progress view is shown once here; page events then toggle the
        // fragment's progress through showProgress and hideProgress.
        vProgressView.showProgress();
        vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the link itself, so any link,
                // even one on the same site, opens in an external activity. If parsing fails or no
                // activity accepts the intent, returning false lets the web view load the link
                // instead.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    LogManager2.e("Failed to open link", e);
                    return false;
                }
            }
        });
        vWebView.loadUrl(configService.getOrderMagioUrl());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(BuildConfig.isDigi ? R.string.order_title_digi : R.string.order_title));
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_order);
    }
}
