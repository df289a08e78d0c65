/*
 * Configuration response: parental settings and ratings, string modifications, culture, player
 * quality profiles, platforms, VOD visibility, minimum app version, recording validity,
 * recommendation settings and two URLs. Beyond plain getters it derives a language code from the
 * culture and checks the platform list for IPTV.
 */
package com.meldalio.tv.api.model.response;

import android.text.TextUtils;

import com.meldalio.tv.api.model.ParentalLocking;
import com.meldalio.tv.api.model.ParentalRating;
import com.meldalio.tv.api.model.PlayerQualityProfile;
import com.meldalio.tv.api.model.StringModification;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;

import java.io.Serializable;
import java.util.List;

public class ConfigResponse extends BaseResponse implements Serializable {
    private ParentalLocking parentalSettings;
    private List<ParentalRating> allRatings;
    private List<StringModification> stringModifications;
    private String currentCulture;
    private List<PlayerQualityProfile> profiles;
    private List<String> platforms;
    private Boolean hideVod;
    /**
     * Primitive int and long fields read 0 when never set, while hideVod is a Boolean that can be
     * null.
     */
    private int minAppVersion;
    private long recordValidUntil;
    private RecoSetting reco;
    private boolean uefaSeason;
    private String featuresUrl;
    private String aboutUrl;

    public ParentalLocking getParentalSettings() {
        return parentalSettings;
    }

    public List<ParentalRating> getAllRatings() {
        return allRatings;
    }

    public List<StringModification> getStringModifications() {
        return stringModifications;
    }

    public String getCurrentCulture() {
        return currentCulture;
    }

    /**
     * Boxes the primitive field, so the result is never null; an unset value comes back as 0.
     */
    public Long getRecordValidUntil() {
        return recordValidUntil;
    }

    /**
     * Returns null for a null or empty culture, otherwise the text before the first hyphen:
     * "sk-SK" gives "sk", "en" stays "en", and "-SK" splits to an empty first part and returns "".
     */
    public String getCurrentLanguage(){
        if(TextUtils.isEmpty(currentCulture)){
            return null;
        }
        if(currentCulture.contains("-")){
            String[] splitCulture = currentCulture.split("-");
            return splitCulture[0];
        }
        return currentCulture;
    }

    /**
     * True only if some list entry equals "iptv" exactly; a combined entry such as "go,iptv" does
     * not match, and a null list gives false.
     */
    public boolean hasIptvPlatform() {
        if (platforms != null){
            for (String platform : platforms) {
                if (StorageTypeEnum.iptv.getParameterName().equals(platform)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<PlayerQualityProfile> getPlayerQualityProfiles() {
        return profiles;
    }

    public Boolean getHideVod() {
        return hideVod;
    }

    public int getMinAppVersion() {
        return minAppVersion;
    }

    public RecoSetting getReco() {
        return reco;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getFeaturesUrl() {
        return featuresUrl;
    }

    @Override
    public String toString() {
        return "ConfigResponse{" +
                "parentalSettings=" + parentalSettings +
                ", allRatings=" + allRatings +
                ", stringModifications=" + stringModifications +
                ", currentCulture='" + currentCulture + '\'' +
                ", profiles=" + profiles +
                ", platforms=" + platforms +
                ", hideVod=" + hideVod +
                ", minAppVersion=" + minAppVersion +
                '}';
    }
}
