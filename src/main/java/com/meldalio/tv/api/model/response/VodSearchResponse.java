/*
 * Paged VOD search result whose items are BaseVodEntity objects.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.BaseVodEntity;

public class VodSearchResponse extends PagedResponseObject<BaseVodEntity> {
}
