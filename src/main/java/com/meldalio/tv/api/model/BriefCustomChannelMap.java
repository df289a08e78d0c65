/*
 * Response whose payload is just an array of Long values, read through getData.
 */
package com.meldalio.tv.api.model;

import com.meldalio.tv.api.model.response.BaseResponse;

public class BriefCustomChannelMap extends BaseResponse {

    private Long[] data;

    public Long[] getData() {
        return data;
    }
}
