/*
 * Shows a registration page in a WebView and keeps all navigation inside it. The bound progress
 * view is shown at once; after that, page start and finish events call the inherited showProgress
 * and hideProgress. The start URL comes from an updatable string resource. Back presses walk the
 * WebView history before leaving the fragment.
 */
package com.meldalio.tv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;

import eu.inmite.android.fw.view.ProgressStatusView;

public class RegisterDigiWebFragment extends ProjectBaseFragment {

    @Bind(R.id.webview)
    WebView vWebView;

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(R.layout.fragment_web_register_digi);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        vProgressView.showProgress();

        vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        vWebView.loadUrl(getUpdatableString(R.string.url_android_digi_go));

    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_register_digi));
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_register_digi_go);
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        if (vWebView != null && vWebView.canGoBack()) {
            vWebView.goBack();
            return true;
        }
       return super.onBackPressed(fromActionBar);
    }

}
