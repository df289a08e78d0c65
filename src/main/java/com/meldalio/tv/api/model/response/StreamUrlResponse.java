/*
 * Holds a stream URL with its offset and blackout information, exposed through read-only getters.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Blackout;

public class StreamUrlResponse extends BaseResponse {
	String url;
	int offset;
	Blackout blackout;

	public String getUrl() {
		return url;
	}

	public Blackout getBlackout() {
		return blackout;
	}

	public int getOffset() {
		return offset;
	}
}
