/*
 * Paged response whose items are BaseVodEntity objects; it adds nothing to PagedResponseObject.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.BaseVodEntity;

public class AssetsByCategoryResponse extends PagedResponseObject<BaseVodEntity> {
}
