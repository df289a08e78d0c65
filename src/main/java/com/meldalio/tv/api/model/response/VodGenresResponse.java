/*
 * Carries the VOD genre list as categories of VodGenre entries; getItems returns the stored list
 * itself, so changes to it affect this response.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.VodGenre;
import com.meldalio.tv.api.model.VodGenreCategory;

import java.util.List;

public class VodGenresResponse extends BaseResponse {

    private List<VodGenreCategory<VodGenre>> items;

    public List<VodGenreCategory<VodGenre>> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "VodHomeResponse{" +
                "items=" + items +
                '}';
    }
}
