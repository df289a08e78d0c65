/*
 * Response carrying a pretoken, session id, token expiration and token refresh secret as public
 * string fields.
 */
package com.meldalio.tv.api.model.response;

public class InitResponse extends BaseResponse {
    /**
     * Public fields can be read and written directly, with no getters.
     */
    public String pretoken;
    public String sessionId;
    public String tokenExpiration;
    public String tokenRefreshSecret;

    @Override
    public String toString() {
        return "InitResponse{" +
                "pretoken='" + pretoken + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", tokenExpiration='" + tokenExpiration + '\'' +
                ", tokenRefreshSecret='" + tokenRefreshSecret + '\'' +
                '}';
    }
}
