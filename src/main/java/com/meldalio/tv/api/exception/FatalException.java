/*
 * Volley error type that marks a failure as fatal; its four constructors pass the message, the
 * cause or both straight to VolleyError.
 */
package com.meldalio.tv.api.exception;

import com.android.volley.VolleyError;

public class FatalException extends VolleyError {

    public FatalException() {
        super();
    }

    public FatalException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public FatalException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public FatalException(Throwable cause) {
        super(cause);
    }
}
