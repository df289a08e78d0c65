/*
 * Holds the VOD promo page: four promo sections of banners, channels now on TV, TV tips and VOD
 * tips, each wrapped in BasePromoResponse, plus a TvReco value. Each getter returns the stored
 * object unchanged.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Banner;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.TvReco;
import com.meldalio.tv.api.model.TvTip;

import java.io.Serializable;
import java.util.List;

public class VodPromoResponse extends BaseResponse {

    private BasePromoResponse<Banner> banners;
    private BasePromoResponse<ChannelsItem> nowOnTv;
    private BasePromoResponse<TvTip> tvTips;
    private BasePromoResponse<BaseVodEntity> vodTips;

    private TvReco tvReco;


    public BasePromoResponse<Banner> getBanners() {
        return banners;
    }

    public BasePromoResponse<ChannelsItem> getNowOnTv() {
        return nowOnTv;
    }

    public BasePromoResponse<TvTip> getTvTips() {
        return tvTips;
    }

    public BasePromoResponse<BaseVodEntity> getVodTips() {
        return vodTips;
    }

    public TvReco getTvReco() {
        return tvReco;
    }

    @Override
    public String toString() {
        return "VodPromoResponse{" +
                "banners=" + banners +
                ", nowOnTv=" + nowOnTv +
                ", tvTips=" + tvTips +
                ", vodTips=" + vodTips +
                ", tvReco=" + tvReco +
                '}';
    }

    /**
     * Generic wrapper pairing an index with a list of items; because it implements Serializable,
     * Java serialization succeeds only if the list and each of its elements are serializable too.
     */
    public static class BasePromoResponse<T> implements Serializable {
        /**
         * Returned as stored; when it is never set it stays at the Java default of 0.
         */
        private int index;
        private List<T> items;

        public int getIndex() {
            return index;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
