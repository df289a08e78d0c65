package com.meldalio.tv.api;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Builds cache entries from the app's own cache times instead of the server's Cache-Control and
 * Expires headers.
 */
public class CustomHttpHeaderParser {

    /**
     * The entry needs a refresh after refreshAfterMs and expires after maxAgeMs, both counted from
     * now. Example: refresh 0 and max age one day serve the cached copy for a day while always
     * asking the server again.
     *
     * @param headers        response headers, kept with the entry
     * @param response       the network response
     * @param data           response body to cache
     * @param refreshAfterMs time until the entry is soft-expired
     * @param maxAgeMs       time until the entry is expired
     */
    public static Cache.Entry parseNetworkIgnoreCacheHeaders(Map<String, String> headers, NetworkResponse response, byte[] data,
                                                             long refreshAfterMs, long maxAgeMs) {
        long now = System.currentTimeMillis();

        Cache.Entry entry = new Cache.Entry();
        entry.data = data;
        entry.etag = headers.get("ETag");
        String serverDate = headers.get("Date");
        if (serverDate != null) {
            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate);
        }
        String lastModified = headers.get("Last-Modified");
        if (lastModified != null) {
            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
        }
        entry.softTtl = now + refreshAfterMs;
        entry.ttl = now + maxAgeMs;
        entry.responseHeaders = headers;
        return entry;
    }
}
