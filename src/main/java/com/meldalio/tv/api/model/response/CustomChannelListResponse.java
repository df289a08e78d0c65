/*
 * Response wrapping a list of CustomChannelMap entries in the data field; getData returns that
 * list itself, which may be null.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.CustomChannelMap;

import java.util.List;

public class CustomChannelListResponse extends BaseResponse {
    List<CustomChannelMap> data;

    public List<CustomChannelMap> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CustomChannelListResponse{" +
                "data=" + data +
                '}';
    }
}
