/*
 * Paged response of BaseVodEntity items with no members of its own.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.BaseVodEntity;

public class MyWishlistResponse extends PagedResponseObject<BaseVodEntity> {
}
