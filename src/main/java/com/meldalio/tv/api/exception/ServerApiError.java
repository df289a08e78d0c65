/*
 * Volley error that carries a server's result code, error code and error message, exposed through
 * plain getters.
 */
package com.meldalio.tv.api.exception;

import com.android.volley.VolleyError;

public class ServerApiError extends VolleyError {

    private final int mResultCode;
    private final String mErrorMessage;
    private final String mErrorCode;

    /**
     * Nothing is passed to the VolleyError constructor, so the inherited message stays unset; read
     * these values through the getters instead.
     */
    public ServerApiError(int resultCodeError, String errorCode, String errorMessage) {
        mResultCode = resultCodeError;
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
