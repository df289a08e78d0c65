/*
 * Serializable grouping of three promo responses of TvTip entries, named now, soon and archive,
 * each returned unchanged by its getter.
 */
package com.meldalio.tv.api.model;

import com.meldalio.tv.api.model.response.VodPromoResponse;

import java.io.Serializable;

public class TvReco implements Serializable{
    /**
     * Each bucket may be null when not set, since the class never assigns them itself.
     */
    private VodPromoResponse.BasePromoResponse<TvTip> now;
    private VodPromoResponse.BasePromoResponse<TvTip> soon;
    private VodPromoResponse.BasePromoResponse<TvTip> archive;

    public VodPromoResponse.BasePromoResponse<TvTip> getNow() {
        return now;
    }

    public VodPromoResponse.BasePromoResponse<TvTip> getSoon() {
        return soon;
    }

    public VodPromoResponse.BasePromoResponse<TvTip> getArchive() {
        return archive;
    }

    @Override
    public String toString() {
        return "TvReco{" +
                "now=" + now +
                ", soon=" + soon +
                ", archive=" + archive +
                '}';
    }
}
