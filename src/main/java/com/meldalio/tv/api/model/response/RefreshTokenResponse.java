/*
 * Holds the pretoken, its expiration and the token refresh secret from a token refresh call, all
 * as public strings.
 */
package com.meldalio.tv.api.model.response;

public class RefreshTokenResponse extends BaseResponse {
	public String pretoken;
	public String pretokenExpiration;
	public String tokenRefreshSecret;

	@Override
	public String toString() {
		return "RefreshTokenResponse{" +
			"pretoken='" + pretoken + '\'' +
			", pretokenExpiration='" + pretokenExpiration + '\'' +
			", tokenRefreshSecret='" + tokenRefreshSecret + '\'' +
			'}';
	}

}
