/*
 * Contract for paged results: total count, offset, item list and an expiry flag.
 */
package com.meldalio.tv.api.model.response;

import java.util.List;

public interface IPagedResponse<T> {

    public int getTotalCount();

    public int getOffset();

    public List<T> getItems();

    public boolean isExpiredResponse();
}
