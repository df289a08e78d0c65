/*
 * Carries the VOD home screen categories; getItems returns the stored list itself, and toString
 * prints that list.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.VodHomeCategory;

import java.util.List;

public class VodHomeResponse extends BaseResponse {

    private List<VodHomeCategory> items;

    public List<VodHomeCategory> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "VodHomeResponse{" +
                "items=" + items +
                '}';
    }

}
