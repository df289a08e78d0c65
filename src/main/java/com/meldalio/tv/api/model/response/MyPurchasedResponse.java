/*
 * Paged response of PurchasedVodEntity items, adding nothing to PagedResponseObject.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.PurchasedVodEntity;

public class MyPurchasedResponse extends PagedResponseObject<PurchasedVodEntity> {
}
