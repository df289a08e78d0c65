package com.meldalio.tv.api.model;

/**
 * Parental-lock settings: a numeric rating level, flags for unrated content and for whether
 * locking is on, a dsid and a PIH string, all exposed through getters only. Unlike ParentalRating
 * it is not Serializable.
 */
public class ParentalLocking {

    private String PIH;

    private int rating;
    private boolean unrated;
    private boolean enabled;
    private String dsid;

    public int getRating() {
        return rating;
    }

    public boolean isUnrated() {
        return unrated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDsid() {
        return dsid;
    }

    public String getPIH() {
        return PIH;
    }

    @Override
    public String toString() {
        return "ParentalLocking{" +
                "PIH='" + PIH + '\'' +
                ", rating=" + rating +
                ", unrated=" + unrated +
                ", enabled=" + enabled +
                ", dsid='" + dsid + '\'' +
                '}';
    }
}
