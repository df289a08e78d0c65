/*
 * Serializable record of one subcategory: a numeric id, name, title, logo string and a default
 * flag, all read-only through getters.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class SubCategoryItem implements Serializable {
    private long id;
    private String name;
    private String title;
    /**
     * Primitive boolean, so isDefault() returns false whenever the field was never set.
     */
    private boolean isDefault;
    private String logo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        return "SubCategoryItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", isDefault=" + isDefault +
                ", logo='" + logo + '\'' +
                '}';
    }
}
