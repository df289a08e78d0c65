/*
 * Creates its binding through the base fragment and loads the URL once the view exists. It ties
 * the base class's progress indicator to page loads: shown as each page starts, hidden when it
 * finishes.
 */
package com.meldalio.tv.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentWebaboutBinding;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

/**
 * Shows one about page in a web view: the URL given to newInstance, or the general about page when
 * created without arguments, as AboutActivity does.
 */
public class AboutWebFragment extends ProjectBaseFragment {

    /**
     * The presence of this key, not a non-null value, picks the given URL over the configured one.
     */
    private static final String ARG_URL = "url";

    private FragmentWebaboutBinding binding;

    public static AboutWebFragment newInstance(String url) {
        AboutWebFragment fragment = new AboutWebFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onViewCreated reaches the web view through it.
        binding = createBinding(inflater, R.layout.fragment_webabout, container, false);
        return createView(binding.getRoot());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress is shown before the first page starts loading.
        showProgress();
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A later page start shows the progress again, so each finished page hides it once
                // more.
                hideProgress();
            }
        });
        binding.webview.loadUrl(getUrl());
    }

    private String getUrl() {
        if (getArguments() != null && getArguments().containsKey(ARG_URL)) {
            return getArguments().getString(ARG_URL);
        }
        // Without the key, the URL comes from ConfigService, found through the SL lookup.
        return SL.get(ConfigService.class).getAboutUrl();
    }
}
