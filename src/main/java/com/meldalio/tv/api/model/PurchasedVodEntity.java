/*
 * Adds no fields or behaviour to BaseVodEntity; only its type differs.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class PurchasedVodEntity extends BaseVodEntity implements Serializable {

    public PurchasedVodEntity() {
    }
}
