/*
 * Volley HurlStack whose connections are opened by an OkHttp URL factory in place of
 * URL.openConnection, so the rest of HurlStack's request handling runs over OkHttp.
 */
package com.meldalio.tv.api;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An {@link HttpStack} implementation which uses OkHttp as its transport.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory urlFactory;

    public OkHttpStack(OkUrlFactory client) {
        // Fails at construction so that createConnection never meets a null factory.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = client;
    }

    @Override protected HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
