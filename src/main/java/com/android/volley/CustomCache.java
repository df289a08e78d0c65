package com.android.volley;

import java.util.Map;

/**
 * Custom cache behaviour for a request.
 */
public interface CustomCache<T> {

    /**
     * Returns the cache used for the current request.
     */
    Cache getCache();

    /**
     * Parses cached data into a {@link Response}.
     *
     * @param data    cached data
     * @param headers response headers
     * @return parsed data in {@link Response}
     */
    Response<T> parseCustomCacheResponse(Object data, Map<String, String> headers);
}
