/*
 * Base for paged responses: a total count, an offset and the page items on top of BaseResponse.
 */
package com.meldalio.tv.api.model.response;

import java.util.List;

public class PagedResponseObject<T> extends BaseResponse implements IPagedResponse<T> {
    int totalCount;
    int offset;
    List<T> items;

    protected PagedResponseObject() {}

    /**
     * Stores the given list itself and sets totalCount to its size, leaving offset at 0; a null
     * list throws NullPointerException.
     */
    public PagedResponseObject(List<T> items) {
        this.items = items;
        this.totalCount = items.size();
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
