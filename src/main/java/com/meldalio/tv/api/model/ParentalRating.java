/*
 * Serializable rating held in two forms, an int and a string, plus a display name, all read-only;
 * toString labels it Rating instead of the class name.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class ParentalRating implements Serializable {

    private int ratingInt;

    private String rating;

    private String name;

    public int getRatingInt() {
        return ratingInt;
    }

    public String getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Rating{" +
                "ratingInt=" + ratingInt +
                ", rating='" + rating + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
