/*
 * Common base for server responses: a success flag, an error code and message, and whether the
 * error is meant for the user, plus two local flags for expired and cached responses that are not
 * serialized. getSafeErrorMessage chooses between the server text and a localized generic message.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;

import java.io.Serializable;

public class BaseResponse implements Serializable, ISuccessResponse {
    /**
     * Boxed Boolean, so isSuccess() can return null; unboxing that result directly throws
     * NullPointerException.
     */
    private Boolean success;
    private String errorCode;
    private String errorMessage;
    private boolean userSide;
    /**
     * Both transient flags are written only through the setters below and reset to false after
     * Java deserialization.
     */
    private transient boolean mIsExpiredResponse;
    private transient boolean mIsFromCache;

    public boolean isExpiredResponse() {
        return mIsExpiredResponse;
    }

    public void setExpiredResponse(boolean isExpiredResponse) {
        mIsExpiredResponse = isExpiredResponse;
    }

    public boolean isResponseFromCache() {
        return mIsFromCache;
    }

    public void setResponseFromCache(boolean responseFromCache) {
        mIsFromCache = responseFromCache;
    }

    @Override
    public Boolean isSuccess(){
        return success;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getSafeErrorMessage() {
        // When userSide is false, the server text is replaced by the error_unknown_without_dot
        // string from the LanguageService found through SL.
        return isUserSide() ? getErrorMessage() : SL.get(LanguageService.class).getString(R.string.error_unknown_without_dot);
    }

    public boolean isUserSide() {
        return userSide;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "success=" + success +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", userSide=" + userSide +
                ", mIsExpiredResponse=" + mIsExpiredResponse +
                '}';
    }

}
