/*
 * Response carrying a list of CategoryItem entries; the field is public and may be null.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.CategoryItem;

import java.util.List;

public class CategoryResponse extends BaseResponse {
    public List<CategoryItem> categories;

    public List<CategoryItem> getCategories() {
        return categories;
    }
}
