/*
 * Base for API requests. It builds the GET URL from the subclass's query parameters, uses that
 * full URL as the cache key, and sends results to one ApiService.CallApiListener instead of
 * Volley's listeners. Volley cache markers set two flags that deliverResponse copies onto the next
 * BaseResponse and then clears. Errors go through deliverError, which picks a request-error or
 * connection-error callback and then always calls onFail. finish posts onFinish to the main thread
 * once and drops the listener, after which nothing more is delivered.
 */
package com.meldalio.tv.api.request.parent;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

import java.util.Calendar;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * Path segments meant to follow the API base URL.
     */
    public static final String API_AUTH = "auth/";
    public static final String API_TELEVISION = "television/";
    public static final String API_SEARCH = "search/";
    public static final String API_VOD = "vod/";
    public static final String API_HOME = "home/";

    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Resolves to application/json; charset=utf-8.
     */
    protected static final String PROTOCOL_CONTENT_TYPE =
        String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Set to null by finish, so any delivery after that is ignored.
     */
    private ApiService.CallApiListener<T> mListener;

    /**
     * Set from Volley cache markers in addMarker and consumed by deliverResponse.
     */
    private boolean mHasExpiredResponse;
    private boolean mIsFromCache;

    public BaseRequest(int method, String url, ApiService.CallApiListener<T> resultListener) {
        // Volley's error listener is null because errors reach mListener through the deliverError
        // override.
        super(method, url, null);
        this.mListener = resultListener;
    }

    /**
     * Query parameters of the GET request; subclasses add theirs.
     */
    protected Map<String, String> getUrlParams() {
        // null means the URL is used with no query string.
        return null;
    }

    @Override
    public String getUrl() {
        // Rebuilt on every call, so parameter fields set by subclasses after the super constructor
        // still take effect.
        return prepareGetUrl(super.getUrl(), getUrlParams());
    }

    @Override
    public String getCacheKey() {
        // Keying on the full URL means the same endpoint with different parameters is cached
        // separately.
        return getUrl();
    }

    /**
     * Prepare url with the parameters
     */
    protected static String prepareGetUrl(String url, Map<String, String> params) {
        String result;
        if (params == null) {
            result = url;
        } else {
            final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                // Entries with a null value are skipped, e.g. id "5" with newId null on
                // television/copyCustomChMap gives ?id=5 only; Uri.Builder percent-encodes keys
                // and values.
                if (stringStringEntry.getValue() != null) {
                    uriBuilder.appendQueryParameter(
                        stringStringEntry.getKey(),
                        stringStringEntry.getValue());
                }
            }
            result = uriBuilder.toString();
        }
        return result;
    }

    @Override
    public void addMarker(String tag) {
        // On a cache hit Volley's cache dispatcher adds "cache-hit". When the soft TTL has passed
        // it also adds "cache-hit-refresh-needed", delivers the cached copy and then sends the
        // request to the network, so both flags describe only that first delivery.
        if ("cache-hit-refresh-needed".equals(tag)) {
            mHasExpiredResponse = true;
        } else if ("cache-hit".equals(tag)){
            mIsFromCache = true;
        }
        super.addMarker(tag);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            if (response instanceof BaseResponse) {
                // Each flag is reset after being copied, so the later network result of the same
                // request is not marked expired or cached.
                if (mHasExpiredResponse) {
                    ((BaseResponse) response).setExpiredResponse(true);
                    mHasExpiredResponse = false;
                }
                if (mIsFromCache) {
                    ((BaseResponse) response).setResponseFromCache(true);
                    mIsFromCache = false;
                }
            } else {
                // Results that are not BaseResponse are still delivered, just without the flags.
                LogManager2.w(response.toString() + " is not instance of " + BaseResponse.class.getSimpleName());
            }
            mListener.onApiCallResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        LogManager2.d("Delivering errror " + (error != null ? error.toString() : "null"));
        if (mListener != null) {
            ApiService service = SL.get(ApiService.class);
            // Localized text is computed for every error, but only the connection-error branches
            // use it.
            String localizedErrorMsg = service.getLocalisedErrorMessage(error);

            if (error instanceof NetworkError) {
                mListener.onApiCallConnectionError(new ApiService.Error(localizedErrorMsg, error));
            } else if (error instanceof NoConnectionError) {
                mListener.onApiCallConnectionError(new ApiService.Error(localizedErrorMsg, error));
            } else if (error instanceof ServerApiError) {
                mListener.onApiCallRequestError(((ServerApiError) error));
            } else if (error instanceof ServerError) {
                mListener.onApiCallConnectionError(new ApiService.Error(localizedErrorMsg, error));
            } else {
                mListener.onApiCallConnectionError(new ApiService.Error(localizedErrorMsg, error));
            }

            // onFail runs after whichever callback ran, for every error.
            mListener.onFail(error);
        }
    }

    /**
     * Called by ApiService's queue listener when Volley finishes the request.
     */
    public void finish(String tag) {
        // Posted to the main looper so onFinish runs on the UI thread whichever thread calls
        // finish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request never gets onFinish; clearing the listener makes a second
                // finish do nothing and stops later deliveries.
                if (!isCanceled() && mListener != null) {
                    mListener.onFinish();
                    mListener = null;
                }
            }
        });
    }

    /**
     * Milliseconds from now until one minute before the next local midnight, never negative. At
     * 23:00:00 it is 3,600,000 − 60,000 = 3,540,000; at 23:59:30 the result 30,000 − 60,000 is
     * clamped to 0.
     */
    protected static long getMillisUntilEndOfDayMinusDelta() {
        final Calendar instance = Calendar.getInstance();
        final long nowInMillis = instance.getTimeInMillis();

        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        instance.add(Calendar.DATE, 1); // next day 00:00
        // 1 minute delta before next day
        return Math.max(0, instance.getTimeInMillis() - nowInMillis - 60000);
    }

    /**
     * Codes compared against getErrorCode(); BaseJsonRequest logs the user out on INVALID_TOKEN
     * and INVALID_TOKEN_REFRESH.
     */
    public static final class ResponseErrorCodes {
        public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
        /**
         * Invalid refresh token occured, logout user
         */
        public static final String INVALID_TOKEN_REFRESH = "INVALID_TOKEN_REFRESH";

        /**
         * Invalid token occured, logout user
         */
        public static final String INVALID_TOKEN = "INVALID_TOKEN";

        public static final String DEVICE_MAX_LIMIT = "DEVICE_MAX_LIMIT";
    }
}
