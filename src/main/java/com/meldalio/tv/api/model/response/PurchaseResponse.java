/*
 * Response wrapping one Purchase in its data field, returned by getData and printed by toString.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Purchase;

public class PurchaseResponse extends BaseResponse {
    private Purchase data;

    public Purchase getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PurchaseResponse{" +
                "data=" + data +
                '}';
    }
}
