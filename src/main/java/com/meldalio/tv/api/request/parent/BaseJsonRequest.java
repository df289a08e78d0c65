/*
 * Turns Volley HTTP responses into typed API responses. parseNetworkResponse decodes the body with
 * the header charset and hands a JsonReader to the subclass's parse. It accepts the result only
 * for a 2xx status whose success flag is true or absent. Error bodies take one of two routes, a
 * non-2xx status through parseNetworkError or a 2xx body with a failed flag, and both end in
 * processErrorResponse, which builds a ServerApiError and logs the user out on token errors.
 * Accepted responses get a cache entry built from the two cache ages given at construction.
 */
package com.meldalio.tv.api.request.parent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.CustomHttpHeaderParser;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ISuccessResponse;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.App;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public abstract class BaseJsonRequest<T extends ISuccessResponse> extends BaseRequest<T> {

    /**
     * How long a cached copy may be kept and when it needs a refresh, in milliseconds going by
     * callers that pass DateUtils.DAY_IN_MILLIS; both are handed to CustomHttpHeaderParser in
     * parseNetworkResponse.
     */
    private final long mMaximumCacheAge;
    private final long mRefreshCacheAfter;

    public BaseJsonRequest(int method, String url, long maximumCacheAge, long refreshCacheAfter, ApiService.CallApiListener<T> resultListener) {
        super(method, url, resultListener);
        this.mMaximumCacheAge = maximumCacheAge;
        this.mRefreshCacheAfter = refreshCacheAfter;
        // A 20 s initial timeout with one retry; Volley adds the timeout times the 1.0 backoff
        // multiplier before retrying, so the retry waits 40 s.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        VolleyError err;
        // Only a response with a body can carry a server error code, so timeouts and lost
        // connections keep Volley's own error. Encoding and JSON failures also fall back to it, so
        // an unparsable error page still reaches deliverError as a plain Volley error.
        if (volleyError.networkResponse != null) {
            try {
                err = parseServerErrorResponse(volleyError.networkResponse);
            } catch (UnsupportedEncodingException e) {
                LogManager2.e("Unsupported encoding", e);
                err = super.parseNetworkError(volleyError);
            } catch (JsonSyntaxException e) {
                LogManager2.e("Failed to parse server error", e);
                err = super.parseNetworkError(volleyError);
            }
        } else {
            err = super.parseNetworkError(volleyError);
        }

        return err;
    }

    private VolleyError parseServerErrorResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException {
        String data = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        if (App.isDebugBuild()) {
            LogManager2.d("Received ERROR response from " + getUrl() + " - " + data);
        }
        // Gson yields null for an empty body, and the throw below turns that into
        // JsonSyntaxException so parseNetworkError takes its fallback path.
        final BaseResponse errorResponse = ApiSupportMethods.sGson.fromJson(data, BaseResponse.class);
        if (errorResponse == null) {
            throw new JsonSyntaxException("Empty error response body");
        }

        return processErrorResponse(networkResponse.statusCode, errorResponse);
    }

    private ServerApiError processErrorResponse(int statusCode, ISuccessResponse baseErrorResponse) {
        // Both invalid-token codes log the user out as a side effect, yet the ServerApiError is
        // still returned so the listener hears of the failure; TOKEN_EXPIRED does not trigger a
        // logout here.
        if (ResponseErrorCodes.INVALID_TOKEN.equals(baseErrorResponse.getErrorCode()) || ResponseErrorCodes.INVALID_TOKEN_REFRESH.equals(baseErrorResponse.getErrorCode())) {
            LogManager2.e(baseErrorResponse.getErrorCode() + " - logging out");
            ((ProjectApp) App.getInstance()).logout(true);

        }

        LogManager2.e("Received error response from server - " + baseErrorResponse.getErrorMessage());
        // The listener gets getSafeErrorMessage, while the raw getErrorMessage is only logged.
        return new ServerApiError(statusCode, baseErrorResponse.getErrorCode(),
                baseErrorResponse.getSafeErrorMessage());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> parsed;
        try {
            if (App.isDebugBuild()) {
                LogManager2.d("Received response from " + getUrl() + " - " +
                        new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers)));
            }
            final T response = parse(new JsonReader(new InputStreamReader(
                    new ByteArrayInputStream(networkResponse.data),
                    HttpHeaderParser.parseCharset(networkResponse.headers))));

            // Both the flag and the status must pass, e.g. status 200 with success null is
            // accepted, while status 200 with success false becomes a ServerApiError.
            if ((response.isSuccess() == null || response.isSuccess()) && networkResponse.statusCode >= 200 && networkResponse.statusCode <= 299) {
                parsed = Response.success(response, CustomHttpHeaderParser.parseNetworkIgnoreCacheHeaders(networkResponse.headers,
                        networkResponse, networkResponse.data, this.mRefreshCacheAfter, this.mMaximumCacheAge));
            } else {
                parsed = Response.<T>error(processErrorResponse(networkResponse.statusCode, response));
            }
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

    /**
     * Subclasses deserialize the whole body here; isSuccess is called on the result right away, so
     * it must not be null.
     */
    protected abstract T parse(JsonReader jsonReader);

}
