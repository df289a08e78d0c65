/*
 * Plain bean holding a banner's image URL and redirect URL; BEAN serialization makes Parceler move
 * it through these getters and setters, as Banner$$Parcelable does.
 */
package com.meldalio.tv.api.model;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Banner {

    private String bannerImgUrl;
    private String redirectUrl;

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
