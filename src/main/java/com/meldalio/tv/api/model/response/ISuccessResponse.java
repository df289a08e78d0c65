/*
 * Contract for a success flag, error code, raw and safe error messages.
 */
package com.meldalio.tv.api.model.response;

public interface ISuccessResponse {
    Boolean isSuccess();

    String getErrorCode();

    String getErrorMessage();

    String getSafeErrorMessage();
}
