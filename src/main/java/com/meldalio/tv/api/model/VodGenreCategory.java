package com.meldalio.tv.api.model;

import java.util.List;

/**
 * Top-level item of the genre list, holding its genres as subcategories.
 */
public class VodGenreCategory<T> {
    private List<T> subCategories;

    public List<T> getSubCategories() {
        return subCategories;
    }

    @Override
    public String toString() {
        return "VodGenreCategory{" +
                "subCategories=" + subCategories +
                '}';
    }
}
