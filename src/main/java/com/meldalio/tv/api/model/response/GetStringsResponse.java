/*
 * Response carrying a list of StringItem entries, read through getData and possibly null.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.StringItem;

import java.util.List;

public class GetStringsResponse extends BaseResponse {
    private List<StringItem> data;

    public List<StringItem> getData() {
        return data;
    }

}
