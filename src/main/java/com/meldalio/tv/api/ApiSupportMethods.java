/*
 * Static helpers for the API layer: a shared Gson instance, user-facing error text built from a
 * string resource and a response, semicolon joining of list items, and millisecond constants.
 */
package com.meldalio.tv.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meldalio.tv.api.model.response.BaseResponse;

import java.util.List;

public class ApiSupportMethods {

	public static Gson sGson = new Gson();

	/**
	 * Example: a resource "Load failed", error message "timeout" and code 42 give "Load failed
	 * (timeout - 42)". Resource id 0 leaves out the prefix, so the text starts with " (". With no
	 * message as well, the result is "".
	 */
	public static String extractErrorMessage(Activity context, int errorMessageStringId,
			BaseResponse response) {
		StringBuilder biggerMessage = new StringBuilder();
		if (errorMessageStringId != 0) {
			biggerMessage.append(context.getString(errorMessageStringId));
		}
		if (!TextUtils.isEmpty(response.getSafeErrorMessage())) {
			biggerMessage.append(" (");
			biggerMessage.append(response.getSafeErrorMessage());
			biggerMessage.append(" - ");
			biggerMessage.append(response.getErrorCode());
			biggerMessage.append(")");
		}
		return biggerMessage.toString();
	}

	public static <T> String semicolonSeparatedList(List<T> items) {
		StringBuilder result = new StringBuilder();
		for (T item : items) {
			result.append(item.toString());
			result.append(";");
		}
        // The trailing ";" is cut off, so [a, b, c] gives "a;b;c", and an empty list gives "".
        return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
    }

    public static final class TimeInMillis {
        /**
         * The values are 60000, 3600000, 86400000 and 604800000 ms. Each one is built from the one
         * before it.
         */
        public static final long ONE_MINUTE = 60 * 1000L;
        public static final long ONE_HOUR = ONE_MINUTE * 60;
        public static final long ONE_DAY = ONE_HOUR * 24;
        public static final long ONE_WEEK = ONE_DAY * 7;
    }
}
