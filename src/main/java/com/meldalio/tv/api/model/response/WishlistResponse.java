/*
 * Wraps the single boolean data flag of a wishlist call, read through isData; it stays false
 * unless set.
 */
package com.meldalio.tv.api.model.response;

public class WishlistResponse extends BaseResponse {
		
	private boolean data;

    public boolean isData() {
        return data;
    }

    @Override
    public String toString() {
        return "WishlistResponse{" +
                "data=" + data +
                '}';
    }
}
